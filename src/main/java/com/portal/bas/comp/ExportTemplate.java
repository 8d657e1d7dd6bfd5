/*
 * Supplies the header text and the opening and closing tags that wrap exported data.
 */
package com.portal.bas.comp;

public interface ExportTemplate
{
  public String getFormattedHeader();
  public String getStartTags();
  public String getEndTags();
}
