package com.portal.bas;

import java.util.EventListener;

/**
 * Interface to implement for any component wishing to place data it has
 * collected into an event.
 */
public interface PCollectDataListener extends EventListener
{
  /**
   * Collect the necessary data in your component and place 
   * into the appropriate model handle within the PCollectDataEvent.  
   * If there are any problems,
   * or any user interaction that comes from collecting data, 
   * then it will be up to the component to handle them.
   */
  public void collectData(PCollectDataEvent e);

}
