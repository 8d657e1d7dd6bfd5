/*
 * Bean property editor for a display format string. It keeps the value in propVal and paints it
 * centered in blue on white. It offers PChoiceFormatEditor as its custom editor and renders the
 * value as a quoted Java literal for generated code.
 */
package com.portal.bas.comp;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/**
 * A property editor for BAS display field formatting
 */
class PDisplayFieldFormatEditor extends PropertyEditorSupport
{
	public PDisplayFieldFormatEditor()
	{
		System.out.println("FormatEditor constructor invoked");
	}

	public void setValue(Object o)
	{
		propVal = (String)o;
		System.out.println("Format editor set value to: " + propVal);
	}
	
	public Object getValue()
	{
		System.out.println("Format editor get value from: " + propVal);
		return propVal;
	}

	public boolean supportsCustomEditor()
	{
		System.out.println("yes, there is a custom editor");
		return true;
	}
	
	public boolean isPaintable()
	{
		return true;
	}

	public void paintValue(Graphics g, Rectangle box)
	{
		g.setColor(Color.white);
		g.fillRect(box.x, box.y, box.width, box.height);
		
		g.setColor(Color.blue);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(propVal);
		int x = box.x + (box.width - w)/2;
		// y is the vertical middle of the box, used as the text baseline.
		int y = box.y + box.height/2;

		g.drawString(propVal, x, y);
	}
	
	public Component getCustomEditor()
	{
		return new PChoiceFormatEditor(this);
	}
	
	public String getJavaInitializationString()
	{
		if (propVal == null)
		{
			return "null";
		}
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < propVal.length(); i++)
		{
			char c = propVal.charAt(i);
			switch (c)
			{
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c > 0x7e)
				{
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int j = hex.length(); j < 4; j++)
					{
						sb.append('0');
					}
					sb.append(hex);
				}
				else
				{
					sb.append(c);
				}
			}
		}
		sb.append('"');
		return sb.toString();
	}

	String propVal;
}
