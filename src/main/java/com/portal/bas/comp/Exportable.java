/*
 * Turns an object into the text an export shows for it.
 */
package com.portal.bas.comp;

public interface Exportable
{
  public String getDataToDisplay(Object obj);
}
