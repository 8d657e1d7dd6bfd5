package com.portal.app.util;

import com.portal.bas.PClientContext;
import com.portal.common.InfranetLocaleManager;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.LocalizedStringTable;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldElementId;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldNum;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is used to parse the account validation error FLists. The FList
 * is expected to have the following structure:
 *
 * [0] error           FLD_E 0  CUST_VAL_ERROR.FLD_FLAGS_DATA
 *     [0] BLOCK       FLD_C 0  CUST_VAL_ERROR_LOGIN_T.FLD_FLAGS_DATA
 *         [0] NAME    FLD_E 0  CUST_VALERROR_LOGIN.FLD_FLAGS_DATA
 *    [1] BLOCK        FLD_C 0  CUST_VAL_ERROR_CONTACT_T.FLD_FLAGS_DATA
 *        [0] ADDRESS  FLD_E 0  CUST_VALERROR_CONTACT.FLD_FLAGS_DATA
 *            [0] ZIP  FLD_C 0  CUST_VALERROR_ADDRESS.FLD_FLAGS_DATA
 *                ...
 *            [n] COUNTRY  FLD_CHR 0  CUST_VALERROR_ADDRESS.FLD_FLAGS_DATA
 *                         ...error code and error string desc, fld_num, and
 *                            error specific info
 *    [n] BLOCK        FLD_C 0  CUST_VAL_ERROR_PAYINFO_T.FLD_FLAGS_DATA
 *        [0] PAYINFO  FLD_E 0  CUST_VAL_ERROR_PAYINFO.FLD_FLAGS_DATA
 *            [0] PYMT_METHOD   FLD_ARRAY 0  CUST_VAL_ERROR_PAYMENT.FLD_FLAGS_DATA
 *                [0] INV_INFO  FLD_STR 0  CUST_VAL_ERROR_INV_INFO.FLD_FLAGS_DATA
 *                [n] INV_TYPE  FLD_INT 0  CUST_VAL_ERROR_INV_TYPE.FLD_ERR_DATA
 *
 * The intermediate levels provide added context to a field-level error. The
 * leaf-node will provide the bottom-level needed to display a detailed error
 * message. This class simply parses these FLists and will place the errors
 * into a Vector of errors.
 *
 * Each error is held in a CustomerValErrorData instance, which has the
 * hierarchical data required to specify an error as well as the data in the
 * wrapper which caused it.
 *
 * In addition to providing the fully-qualified specification of an error, the
 * error will contain a String specification of the error (not the returned
 * int), the int error field, as well as the corresponding string data from the
 * field in the original request FList.
 */
public class CustomerValErrorParser
{
    /**
     * Constructor for this object. Simply specify the Flist.
     * @param custErrFlist The account error FList.
     */
    public CustomerValErrorParser(FList custErrFlist)
    {
        // mRes is static, so each construction reassigns the bundle shared by all instances. The
        // error paths of the specifier methods read it.
        mRes = ResourceBundle.getBundle("com.portal.bas.IACoreResources");
        // pre-create the error data Vector with (initial 10, increment 10)
        m_errDataList = new Vector(10, 10);

        // iterate through errors
        FList outFlist = null; // Field used to iterate.
        // An EBufException here stops the whole walk. Errors added so far stay in the list, and
        // the remaining blocks are dropped and logged.
        try
        {
            // iterate through each block
            SparseArray blocksFlist = custErrFlist.get(FldField.getInst());
            // Each element of the top-level FIELD array is one block; its name starts every
            // specifier built from it.
            for(Enumeration blockEnum = blocksFlist.getKeyEnumerator(); blockEnum
                .hasMoreElements();)
            {
                Integer blockID = (Integer)blockEnum.nextElement();
                outFlist = (FList)blocksFlist.elementAt(blockID.intValue());
                // let's build the field specifier which tells user where error occurred.
                String blkName = getFieldSpecifier(outFlist);
                // check this block for more than one field
                if(outFlist.hasField(FldField.getInst()))
                {
                    // iterate through each field in this block
                    SparseArray fldsFlist = outFlist.get(FldField.getInst());
                    for(Enumeration fldsEnum = fldsFlist.getKeyEnumerator(); fldsEnum
                        .hasMoreElements();)
                    {
                        Integer fldID = (Integer)fldsEnum.nextElement();
                        FList fldInfoFlist = (FList)fldsFlist.elementAt(fldID.intValue());
                        // buildFieldSpecifier reports the message, field number and data through
                        // these instance fields. They are cleared first so no value carries over
                        // from the previous error.
                        m_errMsg = null;
                        m_errData = null;
                        m_errField = 0;
                        // build the field-level specifier
                        String fldSpecifier = // new string from block specifier (will repeat for multi fields)
                        new String(blkName);
                        // Each level adds "." plus its own name. For example, block "A" with
                        // nested levels "B" and "C" gives "A.B.C".
                        fldSpecifier += buildFieldSpecifier(fldInfoFlist);
                        // This must follow buildFieldSpecifier, which fills the three fields read
                        // here.
                        CustomerValErrorData data = new CustomerValErrorData(fldSpecifier, m_errMsg, m_errField, m_errData);
                        // add this error data to our vector of error data
                        m_errDataList.addElement(data);
                    }

                } else
                // only one field
                {
                    // A block without a nested FIELD array yields exactly one error, and the leaf
                    // search starts at the block itself.
                    m_errMsg = null;
                    m_errData = null;
                    m_errField = 0;
                    // build the field-level specifier
                    String fldSpecifier = // new string from block specifier (will repeat for multi fields)
                    new String(blkName);
                    fldSpecifier += buildFieldSpecifier(outFlist);
                    CustomerValErrorData data = new CustomerValErrorData(fldSpecifier, m_errMsg, m_errField, m_errData);
                    // add this error data to our vector of error data
                    m_errDataList.addElement(data);
                }
            }
        }
        catch(EBufException excptn)
        {
            DefaultLog.log(this, 2, excptn);
            DefaultLog.log(this, 2, "CustomerValErrorParser::CustomerValErrorParser - " +
                                       "Error parsing the account validation error Flist.\n" +
                                       custErrFlist.toString());
        }
    }

    /**
     * Helper method to get the error message from an EBufException.
     * The message is looked up in the LocalizedStringTable by the
     * exception's facility string and message id.
     */
    public static String getErrorMessage(EBufException eBuf)
    {
        // Failures are logged rather than thrown, and "" is returned.
        String domain = eBuf.getFacilityString();
        int msg_id = eBuf.getMessageID();
        String errString = "";

        try
        {
            errString = getMessage(domain, msg_id);
            // insert a line break after the first "."
            StringBuffer sb = new StringBuffer(errString);
            if(sb.indexOf(".") != -1)
            {
                int idx = sb.indexOf(".");
                // Only the first period gets a break, e.g. "Bad zip. Use 5 digits." becomes "Bad
                // zip.\n Use 5 digits.". Text without a period is unchanged.
                errString = sb.insert(idx + 1, "\n").toString();
            }
        }
        catch(Exception excptn)
        {
            DefaultLog.log(null, 2, excptn);
            DefaultLog.log(null, 2, "CustomerValErrorParser::getErrorMessage - Error looking up in String object.\n");
        }
        return errString;
    }

    /**
     * Helper method to get the error message from the LocalizedStringTable
     */

    private static String getMessage(String domain, int msg_id)
    {
        String errString = "";
        LocalizedStringTable stringTable = LocalizedStringTable.getInstance();
        int LOCALE_DELIMETER = '_';
        String ENGLISH_US = "en_US";
        // This call is outside the try, so failures here reach the caller; getErrorMessage catches
        // them.
        PortalContext ctx = PClientContext.getServices().getContext();
        try
        {
            InfranetLocaleManager localeManager = InfranetLocaleManager.getInstance(ctx);
            // Maps the Java default locale to its Infranet form; the raw Java locale string is
            // used when there is no mapping.
            String locale = localeManager.MapJavaLocaleToInfranetLocale(Locale.getDefault().toString());
            if(locale == null)
                locale = Locale.getDefault().toString();
            // An empty locale string becomes "Default".
            if(locale.length() == 0 || locale == null)
                locale = "Default";
            // get the language part of locale string
            int delimIndex = locale.indexOf(LOCALE_DELIMETER);
            // Keeps only the part before the first underscore, e.g. "en_US" becomes "en";
            // "Default" is unchanged.
            if(delimIndex > -1)
                locale = locale.substring(0, delimIndex);
            LocalizedStringTable.Entry entry = stringTable.lookupLatestEntryByID(ctx, domain, locale, msg_id);
            // The first lookup uses the language part only, while this fallback passes the full
            // "en_US".
            if(entry == null)
                entry = stringTable.lookupLatestEntryByID(ctx, domain, ENGLISH_US, msg_id);
            if(entry != null)
                errString = entry.mMessage;
            // Returns "" when neither lookup finds an entry; the catch below also returns "".
            return errString;
        }
        catch(Exception e)
        {
            DefaultLog.log(null, 2, e);
            DefaultLog.log(null, 2, "CustomerValErrorParser::getErrMsg - Error looking up in String object.\n");
            return errString;
        }
    }

    /**
     * Gets the CustomerValErrorData as an Enumeration of CustomerValErrorData
     * references.
     * @return Error data.
     */
    public Enumeration getErrorData()
    {
        // Enumerates the internal Vector directly rather than a copy.
        return m_errDataList.elements();
    }

    /**
     * Gets the CustomerValErrorData as an Array of CustomerValErrorData
     * references.
     * @return Error data.
     */
    public CustomerValErrorData[] getErrorDataAsArray()
    {
        // Each call returns a new array, so callers may modify it without affecting this parser.
        CustomerValErrorData[] data = new CustomerValErrorData[m_errDataList.size()];
        m_errDataList.copyInto(data);
        return data;
    }

    /**
     * Recursively build the specific field specifier for this flist
     */

    protected String buildFieldSpecifier(FList fldFlist)
    {
        // The leading "." lets the result be appended directly to the parent's name.
        String rtnStr = "." + // get the field name specifier
        getFieldSpecifier(fldFlist);
        // An flist with FldDescr is a leaf holding the message, field number and data. Otherwise
        // only element 0 of its FIELD array is followed one level down, and other elements at that
        // level are not visited.
        try
        {
            // check if no FIELD structures are present
            if(fldFlist.hasField(FldDescr.getInst()))
            {
                // the field descriptor is for this flist
                m_errMsg = (String)fldFlist.get(FldDescr.getInst());
                // set the field number
                m_errField = ((Integer)fldFlist.get(FldFieldNum.getInst())).intValue();
                // The reported field number is looked up as a field in this same flist to get the
                // offending data; if it is absent, the data is "<null>".
                Object errDataFld = fldFlist.getField(Field.fromName(m_errField));
                m_errData = errDataFld == null ? "<null>" : errDataFld.toString();
            } else
            {
                // recurse a level deeper to build this specifier
                FList childFldFlist = fldFlist.getElement(FldField.getInst(), 0);
                rtnStr += buildFieldSpecifier(childFldFlist);
            }
        }
        catch(EBufException excptn)
        {
            DefaultLog.log(this, 2, excptn);
            DefaultLog.log(this, 2, "CustomerValErrorParser.buildFieldSpecifier() - " +
                                       "Error parsing the account validation error Flist.\n" +
                                       fldFlist.toString());
            // reset the error fields
            m_errMsg = mRes.getString("parse.error.message");
            // On failure the error keeps the path built so far, with a bundle message, field 0 and
            // empty data.
            m_errField = 0;
            m_errData = "";
        }
        return rtnStr;
    }

    /**
     * Get the specifier name for this flist field
     */

    protected String getFieldSpecifier(FList fldFlist)
    {
        String fldName = null;
        // first build the field name specifier
        try
        {
            // first get the field number
            Integer fldID = (Integer)fldFlist.get(FldFieldNum.getInst());
            // lookup the name
            fldName = Field.getNameString(fldID.intValue());
            // convert the macro name to the class name
            fldName = Field.macroToClass(fldName);
            // check if this is an array
            Field flistField = Field.fromName(fldID.intValue());
            // An element-id suffix such as "[2]" is added only when the flist has FldElementId and
            // the field's type ID is 9.
            if(fldFlist.hasField(FldElementId.getInst()) && flistField.getTypeID() == 9)
            {
                Integer elementID = (Integer)fldFlist.get(FldElementId.getInst());
                fldName += "[" + elementID.toString() + "]";
            }
        }
        catch(EBufException excptn)
        {
            DefaultLog.log(this, 2, excptn);
            DefaultLog.log(this, 2, "CustomerValErrorParser::getFieldSpecifier - " +
                                       "Error parsing the account validation error Flist.\n" +
                                       fldFlist.toString());
            // On failure a localized placeholder in angle brackets stands in for the name, so the
            // path can still be built.
            fldName = "<" + mRes.getString("parse.error.fieldname") + ">";
        }
        return fldName;
    }

    ///////////////////////////////////////////////////////////////////////////
    // definitions
    ///////////////////////////////////////////////////////////////////////////
    private String m_errMsg;
    private String m_errData;
    private int m_errField;
    private Vector m_errDataList;
    /**
     * Shared by all instances and replaced by every constructor call.
     */
    private static ResourceBundle mRes = null;

}
