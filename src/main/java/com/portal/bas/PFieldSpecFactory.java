package com.portal.bas;

import com.portal.pcm.ArrayField;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.Field;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * FieldSpecFactory.java
 *
 * Factory pattern for creating the appropriate subclass of PFieldSpecification.
 */

public class PFieldSpecFactory {

    /**
     * Create a single <code>PDataFieldSpecification</code> 
     * from the given
     * field description String. If there is more than one field
     * descriptor in the input, a <code>PBadFieldDescriptionException</code> 
     * is thrown.
     */
    public static PDataFieldSpecification createDataSpec(String description)
                        throws PBadFieldDescriptionException {
        if(description == null)
            throw new NullPointerException();

        if(DefaultLog.doLog(8))
            DefaultLog.log("FieldSpecFactory", 8,
                           "Creating DataFieldSpec from:" + description);

        // Any comma marks a compound description, which a single data spec cannot hold.
        if(description.indexOf(",") != -1)
            throw new PBadFieldDescriptionException();

        return new PDataFieldSpecification(description);
    }

    /**
     * Create an appropriate subclass of a Spec for the given field object.
     * Array fields get ELEM_ANY as element, other fields element 0.
     */
    public static PFieldSpecification createSpec(Field field)
                        throws PBadFieldDescriptionException {
        if(field instanceof ArrayField) {
            // ELEM_ANY lets any element of the array match; non-array fields use element 0.
            return createSpec(field, PFieldSpecification.ELEM_ANY);
        }
        else {
            return createSpec(field, 0);
        }
    }

    /**
     * Create a Spec for the given field object.
     */
    public static PFieldSpecification createSpec(Field field, int elem)
                        throws PBadFieldDescriptionException {
        /* If setSpec() fails an error is thrown so this method doesn't
 	 * need to catch it. */
        PDataFieldSpecification fs = new PDataFieldSpecification();
        LinkedList ll = new LinkedList();
        ll.add(fs.new Pair(field, elem));
        fs.setSpec(ll);
	return fs;
    }

     /*
     * Method used to intellegently place the parsing of the field
     * description into a specific type of specification.
     */
    public static PFieldSpecification createSpec(String description)
                        throws PBadFieldDescriptionException {
        if(description == null)
            throw new NullPointerException();

        if(DefaultLog.doLog(8))
            DefaultLog.log("FieldSpecFactory", 8,
                           "Creating FieldSpec from:" + description);

        if(description.indexOf(",") != -1) {
            LinkedList ll = new LinkedList();

            // StringTokenizer skips empty tokens and each token is trimmed, so "A,,B" and "A, B"
            // both yield specs for "A" and "B". A lone "," yields a compound spec with no entries.
            StringTokenizer toks = new StringTokenizer(description, ",");
            String tok;
            while(toks.hasMoreTokens()) {
                tok = toks.nextToken().trim();
                ll.add(new PDataFieldSpecification(tok));
            }

            return new PCompoundFieldSpec(ll);
        }

        return new PDataFieldSpecification(description);
    }

}
