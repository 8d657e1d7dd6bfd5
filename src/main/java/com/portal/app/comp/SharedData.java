package com.portal.app.comp;

import java.beans.PropertyVetoException;

/**
 *    Classes whose data needs to be shared with other components, should extend
 *    this class and use its fire... methods as appropriate.
 */

public abstract class SharedData {
	private SharedDataManager mSharedDataManager;

	/**
	 * The manager must be non-null, since every fire call goes through it.
	 */
	public SharedData( SharedDataManager sharedDataManager ) {
		mSharedDataManager = sharedDataManager;
	}

	protected void
	fireSharedDataChangedNotification( String propertyName, Object oldValue, Object newValue )
	{
		// The manager is asked for listeners first, so names nobody listens to cost no
		// notification.
		if( mSharedDataManager.hasListeners( propertyName ) )
			mSharedDataManager.fireSharedDataChangedNotification( propertyName, oldValue, newValue );
	}

	protected void
	fireSharedDataVetoableNotification(
		String propertyName, Object oldValue, Object newValue )
			throws PropertyVetoException
	{
		// A veto listener's PropertyVetoException passes to the caller, who should then drop the
		// change.
		if( mSharedDataManager.hasVetoListeners( propertyName ) )
			mSharedDataManager.fireSharedDataVetoableNotification(
				propertyName, oldValue, newValue ); 
	}

	public abstract void recycle();
}
