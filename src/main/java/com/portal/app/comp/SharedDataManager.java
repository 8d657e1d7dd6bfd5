/*
 * A registry, keyed by property name, of plain and vetoable listeners for shared data; SharedData
 * subclasses fire their notifications through it.
 */
package com.portal.app.comp;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public interface SharedDataManager {
	public SharedData getSharedData();

	public void addSharedDataVetoableListener(
		String propertyName, VetoableChangeListener agent);

	public void removeSharedDataVetoableListener(
		String propertyName, VetoableChangeListener agent);

	public void fireSharedDataVetoableNotification(
		String propertyName, Object oldValue, Object newValue )
			throws PropertyVetoException;

	/**
	 * SharedData checks this, or hasListeners for plain changes, before firing, so a change to a
	 * property with no listeners is never forwarded.
	 */
	public boolean hasVetoListeners( String propertyName );


	public void addSharedDataListener(
		String propertyName, PropertyChangeListener agent);

	public void removeSharedDataListener(
		String propertyName, PropertyChangeListener agent);

	public boolean hasListeners( String propertyName );

	public void fireSharedDataChangedNotification(
		String propertyName, Object oldValue, Object newValue );
}
