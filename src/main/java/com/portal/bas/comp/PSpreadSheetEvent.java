package com.portal.bas.comp;

import com.portal.bas.PModelHandle;

import java.util.EventObject;

/**
 *
 * This is the event used for broadcasting table events
 * of various types.  At this time, only SELECTION_CHANGED
 * and EXPAND are supported.
 *
 * @see PSpreadSheetListener
 */
public class PSpreadSheetEvent extends EventObject
{
  /**
   * These are the only two type codes defined.
   */
  public static final int SELECTION_CHANGED = 0;
  public static final int EXPAND = 1;

  private int mType;
  private PModelHandle[] mData;
  private Object mObjData;

  /**
   * Constructor.
   */
  public PSpreadSheetEvent(Object src, int type,
                           PModelHandle[] selection)
  {
    // This form fills only the handle array; getObjectData returns null.
    super(src);
    mType = type;
    mData = selection;
  }


  /**
   * Constructor.
   */
  public PSpreadSheetEvent(Object src, int type,
                           Object selection)
  {
    // This form fills only the object; getData returns null.
    super(src);
    mType = type;
    mObjData = selection;
  }

  /**
   * Returns the type.
   */
  public int getType()
  {
    return mType;
  }

  /**
   * Returns the selected data.
   */
  public PModelHandle[] getData()
  {
    return mData;
  }

  /**
   * Returns the selected data.
   */
  public Object getObjectData()
  {
    return mObjData;
  }
}
