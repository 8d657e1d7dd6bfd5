/*
 * Wraps any object with a selection flag and shows the object's own text; a null object makes
 * toString throw.
 */
package com.portal.bas.comp;

class ListData
{
   public ListData(Object s) { mObj = s; }
   public boolean isSelected() { return mSelected; }
   public void setSelected(boolean b) { mSelected = b; }

   @Override
   public String toString() 
   { 
     return(mObj.toString());
   }

   Object mObj;
   boolean mSelected;
}
