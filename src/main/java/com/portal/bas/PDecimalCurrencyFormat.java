package com.portal.bas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

class PDecimalCurrencyFormat extends Format implements Serializable, Cloneable
{
	/**
		A wrapper class for DecimalFormat that allows the currency symbol
		to be changed for a format.
	*/

	private DecimalFormat mWrap;
	/**
	 * Symbol of the default locale's currency format, not read from the wrapped format; this is
	 * the text that gets swapped.
	 */
	private String orgSymbol;
	private String newSymbol;


	/**
		Constructor for PDecimalCurrencyFormat.

		@param toWrap the format to wrap.
	*/

	public PDecimalCurrencyFormat(Format toWrap)
	{
		// toWrap must be a DecimalFormat, or this throws ClassCastException.
		mWrap = (DecimalFormat)toWrap;

		NumberFormat numformat = NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols sym = ((DecimalFormat)numformat).getDecimalFormatSymbols();
		orgSymbol = sym.getCurrencySymbol();
	}

	/**
	Create a copy of this class.

	@return	a copy of this class.
	*/

	public Object clone()
	{
		// The copy shares mWrap and keeps the replacement symbol.
		PDecimalCurrencyFormat copy = new PDecimalCurrencyFormat(mWrap);
		copy.newSymbol = newSymbol;
		return copy;
	}	


   /**
		Set the currency symbol used when formatting and parsing.
		A symbol equal to the default one clears the replacement.

		@param sym The symbol to set the currency to.
	*/
	public void setCurrencySymbol(String sym)
	{
		// A null symbol clears the replacement.
		if (!orgSymbol.equals(sym))
		{
			newSymbol = sym;
		}
		else
		{
			newSymbol = null;
		}
	}

	/**
		Formats the data.  This function will replace
		the Currency Symbol bases on what it finds within the object
		passed in: PCurrency

		@param o 		object to format:  usually a double or a PCurrency object 
		@param b 		the string buffer to append to
		@param p 		The Field position
	*/

	public StringBuffer format(Object o, StringBuffer b, FieldPosition p)
	{
		// The symbol of a PCurrency stays set for later format and parse calls.
		if (o instanceof PCurrency)
			newSymbol = ((PCurrency)o).getCurrencySymbol();

		if (o instanceof BigDecimal)
		{
			// Converted to double, so digits beyond double precision are lost.
			o = new Double(((BigDecimal)o).doubleValue());
		}		

		// Strings are returned as they are, and b is left untouched.
		if (o instanceof java.lang.String)
			return new StringBuffer((String)o);

		StringBuffer tmp = mWrap.format(o, b, p);

		if (newSymbol != null)
			return new StringBuffer(replaceCurrencySymbol(orgSymbol, newSymbol, tmp.toString()));
		else
			return tmp;
	}

	/**
	ParseObject. Looks for the one of the currency symbols that we might be replacing.
		@param source	The string to parse
		@param status	The position to parse from
	*/
	public Object parseObject(String source, ParsePosition status)
	{
		if (mWrap == null)
			return source;
		
		if(newSymbol != null)
		{
			// Puts the default symbol back so mWrap can parse text formatted with the replacement.
			String sym = "E".equals(newSymbol) && source.indexOf("\u20ac") != -1 ? "\u20ac" : newSymbol;
			int loc = source.indexOf(sym);
			int delta = (loc == -1 || sym.equals(orgSymbol)) ? 0 : orgSymbol.length() - sym.length();
			source = replaceCurrencySymbol(sym, orgSymbol, source);
			if (delta != 0 && status.getIndex() >= loc + sym.length())
				status.setIndex(status.getIndex() + delta);
			Object result = mWrap.parseObject(source, status);
			if (delta != 0 && status.getIndex() >= loc + orgSymbol.length())
				status.setIndex(status.getIndex() - delta);
			if (delta != 0 && status.getErrorIndex() >= loc + orgSymbol.length())
				status.setErrorIndex(status.getErrorIndex() - delta);
			return result;
		}

		return mWrap.parseObject(source, status);
	}	


	private String replaceCurrencySymbol(String orgCS, String newCS, String input)
	{		
		//We check if the values match.  If so, it doesn't make sense to continue.
		if(orgCS.equals(newCS))
		{
			return input;
		}
		else if("E".equals(newCS))
		{
			// "E" stands for the euro sign.
			newCS = "\u20ac";
		}		

		int loc = input.indexOf(orgCS);

		if (loc==-1)
		{
			return input;
		}
		else if(orgCS.length() == 1 && newCS.length() == 1)
		{
			char[] org = orgCS.toCharArray();
			char[] nxt = newCS.toCharArray();

			// Single characters are replaced at every occurrence, longer symbols only at the
			// first; "$1,000" with "EUR" gives "EUR1,000".
			return input.replace(org[0], nxt[0]);
		}
		else
		{		
			StringBuffer buff = new StringBuffer(input.length());

			buff.append(input.substring(0, loc));
			buff.append(newCS);
			buff.append(input.substring(loc + orgCS.length(), input.length()));

			return buff.toString();
		}
	}	
}
