/*
 * Carries a named piece of view data from a source to listeners, with the new value, an optional
 * position and whether it replaces or is inserted before existing data. The two shorter
 * constructors default the change to REPLACE; only the third lets callers choose, and it accepts
 * any int without checking it.
 */
package com.portal.bas;

import java.awt.AWTEvent;
import java.io.Serializable;

public class PViewDataChangeEvent extends AWTEvent
                                  implements Serializable
{
  public static final int REPLACE    = 0;       // DEFAULT - indicates data is replacing existing data in position
  public static final int ADD_BEFORE = 1;       // indicates data is being added before data in position

  private int    mHow;
  private int    mIndex;
  private String mName;
  private Object mData;


  public PViewDataChangeEvent(Object src, String dataObjName, Object data)
  {
    super(src, 2002);

    mName  = dataObjName;
    // -1 marks the change as having no position; isIndexed tests exactly this value, so an
    // explicit index of -1 reads the same way.
    mIndex = -1;
    mHow   = REPLACE;
    mData  = data;
  }

  public PViewDataChangeEvent(Object src, String dataObjName, int index, Object data)
  {
    super(src, 2002);

    mName  = dataObjName;
    mIndex = index;
    mHow   = REPLACE;
    mData  = data;
  }

  public PViewDataChangeEvent(Object src, String dataObjName, int doWhat, int index, Object data)
  {
    super(src, 2002);

    mName  = dataObjName;
    mIndex = index;
    mHow   = doWhat;
    mData  = data;
  }

  public boolean isIndexed()
  {
    return(mIndex != -1);
  }

  public int getHowChanged()
  {
    return(mHow);
  }

  public int getIndex()
  {
    return(mIndex);
  }

  public String getDataName()
  {
    return(mName);
  }

  public Object getData()
  {
    return(mData);
  }
}
