package com.portal.bas;

import java.awt.Color;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * This class implements a MetalTheme that specifies an Infranet color
 * scheme. The colors are taken from the given properties if specified.
 * 
 */
class BAppTheme extends DefaultMetalTheme
{

	/**
	 * Return the name of this theme
	 *  
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * This method returns the primary1 color
	 *  
	 */
	protected ColorUIResource getPrimary1()
	{
		return primary1;
	} //getPrimary1

	/**
	 * This method returns the primary2 color
	 *  
	 */
	protected ColorUIResource getPrimary2()
	{
		return primary2;
	} //getPrimary2

	/**
	 * This method returns the primary 3 color
	 *  
	 */
	protected ColorUIResource getPrimary3()
	{
		return primary3;
	} //getPrimary3

	/**
	 * This method returns the secondary 1 color
	 *  
	 */
	protected ColorUIResource getSecondary1()
	{
		return secondary1;
	} //getSecondary1

	/**
	 * This method returns the secondary 2 color
	 *  
	 */
	protected ColorUIResource getSecondary2()
	{
		return secondary2;
	} //getSecondary2

	/**
	 * This method returns the secondary 3 color
	 *  
	 */
	protected ColorUIResource getSecondary3()
	{
		return secondary3;
	} //getSecondary3

	/**
	 * This method returns the text color
	 *  
	 */
	protected ColorUIResource getBlack()
	{
		// Metal draws text in the "black" color, so the configured text color is returned here.
		return text;
	} //getBlack

	/**
	 * This method returns the highlight color
	 *  
	 */
	protected ColorUIResource getWhite()
	{
		// Metal uses the "white" color for highlights, so the configured highlight color is
		// returned here.
		return highlight;
	} //getWhite

	/**
	 * This method returns the error color
	 *  
	 */
	protected ColorUIResource getError()
	{
		return error;
	} //getError

	/**
	 * This method returns the required color
	 *  
	 */
	protected ColorUIResource getRequired()
	{
		return required;
	} //getRequired

	/**
	 * This method returns the changed color
	 *  
	 */
	protected ColorUIResource getChanged()
	{
		return changed;
	} //getChanged

	/**
	 * Create a new theme.
	 */
	BAppTheme(Properties prop)
	{
		// initColors must run first: loadProperties passes the current field value to parseColor
		// as the fallback, so without it a bad property string would leave the color null.
		initColors();
		loadProperties(prop);
	}

	private void initColors()
	{
		primary1 = super.getPrimary1();
		primary2 = super.getPrimary2();
		primary3 = super.getPrimary3();
		secondary1 = super.getSecondary1();
		secondary2 = super.getSecondary2();
		secondary3 = super.getSecondary3();
		text = super.getBlack();
		highlight = super.getWhite();
		// The error, changed and required colors have no Metal counterpart, so they get fixed
		// defaults here.
		error = new ColorUIResource(255, 127, 127);
		changed = new ColorUIResource(127, 255, 127);
		required = new ColorUIResource(127, 127, 255);
	}

	/**
	 * Load the colors from the given properties
	 *  
	 */
	private void loadProperties(Properties prop)
	{
		String colorString = null;

		colorString = prop.getProperty("look.colors.metal.primary.1");
		// A missing or empty property keeps the default already set by initColors.
		if (colorString != null && colorString.length() > 0)
		{
			primary1 = parseColor(colorString, getPrimary1());
		}

		colorString = prop.getProperty("look.colors.metal.primary.2");
		if (colorString != null && colorString.length() > 0)
		{
			primary2 = parseColor(colorString, getPrimary2());
		}

		colorString = prop.getProperty("look.colors.metal.primary.3");
		if (colorString != null && colorString.length() > 0)
		{
			primary3 = parseColor(colorString, getPrimary3());
		}

		colorString = prop.getProperty("look.colors.metal.secondary.1");
		if (colorString != null && colorString.length() > 0)
		{
			secondary1 = parseColor(colorString, getSecondary1());
		}

		colorString = prop.getProperty("look.colors.metal.secondary.2");
		if (colorString != null && colorString.length() > 0)
		{
			secondary2 = parseColor(colorString, getSecondary2());
		}

		colorString = prop.getProperty("look.colors.metal.secondary.3");
		if (colorString != null && colorString.length() > 0)
		{
			secondary3 = parseColor(colorString, getSecondary3());
		}

		colorString = prop.getProperty("look.colors.metal.text");
		if (colorString != null && colorString.length() > 0)
		{
			text = parseColor(colorString, getBlack());
		}

		colorString = prop.getProperty("look.colors.metal.highlight");
		if (colorString != null && colorString.length() > 0)
		{
			highlight = parseColor(colorString, getWhite());
		}

		colorString = prop.getProperty("look.colors.error");
		if (colorString != null && colorString.length() > 0)
		{
			error = parseColor(colorString, getError());
		}

		colorString = prop.getProperty("look.colors.changed");
		if (colorString != null && colorString.length() > 0)
		{
			changed = parseColor(colorString, getChanged());
		}

		colorString = prop.getProperty("look.colors.required");
		if (colorString != null && colorString.length() > 0)
		{
			required = parseColor(colorString, getRequired());
		}

	} //loadProperties

	/**
	 * This method converts a color code or a list of numbers into a Color object
	 */
	private ColorUIResource parseColor(String s, ColorUIResource def)
	{
		try
		{
			// Commas and spaces both separate tokens, so "255,0,0" and "255 0 0" both give three
			// tokens, while "#7F7FFF" gives one.
			StringTokenizer st = new StringTokenizer(s.trim(), ", ");

			if (st.countTokens() == 1)
			{
				// A single token goes to Color.decode, which takes decimal, "0x" or "#" hex, or
				// octal with a leading 0.
				return new ColorUIResource(Color.decode(s.trim()));
			}

			// use RGB
			String tok = st.nextToken();
			// Only the first token is checked for a point; "10, 2.5, 3" skips this branch and
			// fails in parseInt instead, which also returns def.
			if (tok.indexOf(".") != -1)
			{
				// fractional values are not supported, keep the default
				Double.parseDouble(tok);
				Double.parseDouble(st.nextToken());
				Double.parseDouble(st.nextToken());
				return def;
			}

			// Fewer than three tokens throw from nextToken, and tokens beyond the third are
			// ignored. A value outside 0-255 makes the constructor throw, so def is used.
			int red = Integer.parseInt(tok);
			int green = Integer.parseInt(st.nextToken());
			int blue = Integer.parseInt(st.nextToken());
			return new ColorUIResource(red, green, blue);
		}
		catch (Exception e)
		{
			// A parse failure never reaches the caller: it prints a trace and the previous color
			// stays.
			e.printStackTrace();
			return def;
		} //catch
	} //parseColor

	private String name = "Custom Theme for Infranet Applications";
	private ColorUIResource primary1;
	private ColorUIResource primary2;
	private ColorUIResource primary3;
	private ColorUIResource secondary1;
	private ColorUIResource secondary2;
	private ColorUIResource secondary3;
	private ColorUIResource text;
	private ColorUIResource highlight;
	private ColorUIResource error;
	private ColorUIResource changed;
	private ColorUIResource required;

} //class BAppTheme
