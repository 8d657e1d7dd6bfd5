package com.portal.bas;

import com.portal.common.PCurrencyFormatter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Vector;

public class PInfranetMessageFormat extends MessageFormat {
	private PDecimalCurrencyFormat[] mCurFormats;

	/**
	 * Create a MessageFormat with the given pattern and default locale.
	 * @param pattern apply the given MessageFormat pattern; null means "{0}"
	 * @throws IllegalArgumentException if the pattern is invalid
	 */
	public PInfranetMessageFormat(String pattern) {
		this(pattern, Locale.getDefault());
	}
	
	/**
	 * Create a MessageFormat for the given locale and the given pattern.
	 * @param pattern apply the given MessageFormat pattern; null means "{0}"
	 * @throws IllegalArgumentException if the pattern is invalid
	 */
	public PInfranetMessageFormat(String pattern, Locale loc) {
		super( pattern==null?"{0}":pattern );
		if(pattern==null) pattern="{0}";
		setLocale(loc);
		applyPattern(pattern);
		Format[] fmts = getFormats();
		
		Vector v = new Vector();
		for(int i=0;i<fmts.length;i++) {
		    Format f = null;
		    if(fmts[i]!=null && fmts[i] instanceof DecimalFormat) {
	            if(fmts[i].equals(NumberFormat.getCurrencyInstance(loc))) {
	                f = new PDecimalCurrencyFormat(fmts[i]);
	                v.addElement(f);
	            } else {
	                f = new PBigDecimalFormat(fmts[i]);
	            }
		    } else {
		        f = new InternalFormat(fmts[i]);
		    }
		    if(f!=null) {
		        setFormat(i, f);
		    }
		}
		
		mCurFormats = new PDecimalCurrencyFormat[v.size()];
		v.copyInto(mCurFormats);
	}

    /**
     * Put a new currency format into the existing format list.
     * 
     * @param newFormatter the format to use when formatting numbers.  
     *    if not a currency formatter, does nothing.
     */
    public void setCurrencyFormat(NumberFormat newFormatter) {
        if(!(newFormatter instanceof PCurrencyFormatter)) return;
        Format[] fmts = getFormats();
        for(int i=0;i<fmts.length;i++) {
            Format f = null;
            if(fmts[i]!=null && (fmts[i] instanceof PDecimalCurrencyFormat || fmts[i] instanceof PCurrencyFormatter)) {
                f = newFormatter;
            }
            if(f!=null) {
                setFormat(i, f);
            }
        }
    }
    
    /**
     * Override the currency symbol
     */
    public void overrideCurrencySymbol(String newsymbol) {
        for(int i=0,num=mCurFormats.length;i<num;i++) {
            mCurFormats[i].setCurrencySymbol(newsymbol);
        }
    }

	/**
	 * Format the variables in the vector.
	 * 
	 * @return the formatted string, or null if the vector is empty
	 * @see MessageFormat#format(Object[],StringBuffer,FieldPosition)
	 */
	public String format(Vector val) {
		int s = val.size();
		if(s==0) return null;
		Object[] data = new Object[s];
		val.copyInto(data);
		return format( data );
	}
	
	static public String format(String mess, Object[] data) {
		if(mess==null) {
			mess = createFormatFor(data);
		}
		PInfranetMessageFormat fmt = new PInfranetMessageFormat(mess);
		return fmt.format(data);
	}
	
	static public String format(String mess, Object[] data, Locale loc) {
		if(mess==null) {
			mess = createFormatFor(data);
		}
		PInfranetMessageFormat fmt = new PInfranetMessageFormat(mess, loc);
		return fmt.format(data);
	}
	
	static public String format(String mess, Vector str_more, Locale loc) {
		int s = str_more.size();
		Object[] data = new Object[s];
		str_more.copyInto(data);
		return format(mess, data, loc);
	}
	
	static public String format(String mess, Vector str_more) {
		return format(mess, str_more, Locale.getDefault());
	}

	/**
	 * Build a pattern "{0} {1} ..." with one placeholder per argument.
	 */
	static public String createFormatFor(Object[] data) 
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<data.length;i++) {
			if(i>0) sb.append(" ");
			sb.append("{").append(i).append("}");
		}
		return sb.toString();
	}
	
	/**
	 * Internal class to be able to use the objects end to end.
	 */
	class InternalFormat extends Format implements java.io.Serializable, Cloneable {
		private Format mWrap;
		
		InternalFormat(Format toWrap) {
			mWrap = toWrap;
		}
		
		// the clone wraps the same format
		public Object clone() {
			return new InternalFormat(mWrap);
		}
	
		/**
		 * Format data, using the wrapped object if any,
		 * or calling the toString method.
		 */
		public StringBuffer format(Object obj, StringBuffer sb, FieldPosition pos) {
			return doFormat(obj, sb, pos);
		}
	
		private StringBuffer doFormat(Object obj, StringBuffer sb, FieldPosition pos) {
			if(mWrap!=null) {
				return mWrap.format(obj, sb, pos);
			}
			if(obj!=null) {
				sb.append(obj.toString());
			}
			return sb;
		}
		
		
		/**
		 * Without a wrapped format, this returns the rest of the source string from the parse
		 * position and moves the position to its end.
		 */
		public Object parseObject(String str, java.text.ParsePosition pp) {
			if(mWrap==null) {
				String rest = str.substring(pp.getIndex());
				pp.setIndex(str.length());
				return rest;
			}
			return mWrap.parseObject(str, pp);
		}
	}

}
