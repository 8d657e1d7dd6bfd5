package com.portal.bas;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The collecting model handle allows for the storage of data that can 
 * be extracted at a later time by a third party.
 * <p>
 * This has basically the same behavior of PModelHandle with the additional
 * ability to get, set, and mark a variable.  
 *
 * \see PModelHandle
 * */
public class PCollectingModelHandle extends PModelHandle implements Serializable
{

  /** Prevents users from instantiating the components directly. */
  PCollectingModelHandle() 
  {
    // Package-private, so only classes in com.portal.bas, such as createModelHandle, can create
    // one this way.
    super();
  }
  
  public PCollectingModelHandle(PModelHandle model) {
    super(model);
  }
  
  /**
   * Contructs a collecting model handle.
   */
  PCollectingModelHandle(String fld, Object uniqueObj) {
    super(fld, uniqueObj);
  }
    
  /**
   * Constructs a collecting model handle with an explicit hash value.
   */
  PCollectingModelHandle(String fld, long copy, Object uniqueObj) {
    super(fld, copy, uniqueObj);
  }


	/**
	 * Sets any field value for the component.  Used to record
	 * information places like error conditions.
	 * \param key An identifier for this value.  
	 * \param value Any value you want to store associated with the key.
	 */
	public void setValue(String key, Object value) {
		if (mData == null) {
			// The map is created on the first setValue. Until then getValue returns null, hasField
			// returns false and getEntrySet returns null.
			mData = new HashMap();
		}
	 	// A null value is stored as a real entry. hasField is then true, so getModelField returns
	 	// that null locally and does not ask the server.
	 	mData.put(key, value);
	}

	/**
	 * Returns the value associated with <b>key</b>.
	 * \param key The key string used to associate with the value.
	 * \return The stored value or <code>null</code> if the key is not found.
	 */
	public Object getValue(String key) {
		// Null means either a missing key or a stored null; use hasField to tell them apart.
		if (mData == null)
			return null;
		else
	 		return mData.get(key);
	}

	/**
	 * Returns <code>true</code> if the underlying model handle has the 
	 * given key, and <code>false</code> otherwise.
	 * \param key The key string to search for.
	 * \return <code>true</code> if the handle contains the key,
	 * <code>false</code> otherwise.
	 */
	public boolean hasField(String key) {
		if (mData == null)
			return false;
		else
			return mData.containsKey(key);
	}

	/**
	 * Returns the entry set associated with the model, or <code>null</code>
	 * if nothing has been stored.
	 */
	public Set getEntrySet() {
		if (mData == null)
			return null;
		else
		 	return mData.entrySet();
	}
	
	/**
	 * Clears a collector. 
	 */
  public void clear() {
   	// Drops the map entirely, so getEntrySet returns null again. Entry sets handed out earlier
   	// still refer to the old map.
   	mData = null;
	}

  /**
   * For containers, allows this object to signal that it is really
   * collecting data only, not storing or searching. This allows
   * the values to be collected, but retain the clean or dirty flag.
   * If the values are being used to update infranet, then this flag
   * should be false to cause a checkpoint in the container when
   * this element is returned.
   */
  public void setCollectOnly(boolean newVal) {
    mNoUpdate = newVal;
  }
  
  /**
   * For containers that wish to respect the no container checkpoint
   * flag sent back in an update and send it back out.
   */
  public boolean getCollectOnly() {
    return mNoUpdate;
  }

  /**
   * False by default, so a returned handle counts as an update unless setCollectOnly(true) is
   * called.
   */
  private boolean mNoUpdate = false;

	/**
	 * Key is field context and value is any object.
	 */
	private Map mData;
}
