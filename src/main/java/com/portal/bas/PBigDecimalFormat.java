/*
 * Lets a wrapped DecimalFormat handle BigDecimals: format converts them to double before
 * delegating, and parse turns a Double result into a BigDecimal.
 */
package com.portal.bas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * This class provides a way to format/parse BigDecimals as strings.
 * 
 */
class PBigDecimalFormat extends Format implements Serializable, Cloneable {

	private DecimalFormat mWrap;
	
	public PBigDecimalFormat(Format toWrap) {
		// Throws ClassCastException for any Format that is not a DecimalFormat.
		mWrap = (DecimalFormat)toWrap;
	}
	
	public Object clone() {
		return new PBigDecimalFormat(mWrap);
	}
	
    public StringBuffer format(Object o, StringBuffer b, FieldPosition p) {
    	if (o instanceof BigDecimal)
    		o = new Double(((BigDecimal)o).doubleValue());
    	StringBuffer tmp = null;
    	if(o instanceof String) {
    		// A String comes back as its own text, and the passed buffer is not appended to.
    		return new StringBuffer((String)o);
    	}else {
			tmp = mWrap.format(o, b, p);
    	}
		return tmp;
    }

    public Object parseObject(String source, ParsePosition status) {
    	
    	if (mWrap == null)
    		return source;
    		
    	Object o = mWrap.parseObject(source, status);
    	// A Long result, which DecimalFormat gives for whole numbers, is returned unchanged.
    	if (o instanceof Double)
    		return new BigDecimal(((Double)o).doubleValue());
    	else
    		return o;
    }

}
