/*
 * Wraps an EBufException and converts its opcode FList into validation error records through
 * CustomerValErrorParser on first request, then keeps that array for later calls.
 */
package com.portal.app.util;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;

public class CustomerError
{
    public CustomerError(EBufException customerEbuf)
    {
        mEBufException = customerEbuf;
    }

    public CustomerValErrorData[] getCustomerValErrorDataArray()
    {
        // The null check means parsing runs only once. When there is no exception or no FList, the
        // shared zero-length array is cached, so callers always get an array and never null.
        if(mCustValErrorDataArray == null)
        {
            FList outFlist = null;
            if(mEBufException != null)
                outFlist = mEBufException.getOpcodeFList();
            if(outFlist != null)
            {
                CustomerValErrorParser custValErrorParser = new CustomerValErrorParser(outFlist);
                mCustValErrorDataArray = custValErrorParser.getErrorDataAsArray();
            } else
            {
                mCustValErrorDataArray = EMPTYCUSTOMERVALERRORDATAARRAY;
            }
        }
        return mCustValErrorDataArray;
    }

    public EBufException getEBufException()
    {
        return mEBufException;
    }

    private static final CustomerValErrorData EMPTYCUSTOMERVALERRORDATAARRAY[] = new CustomerValErrorData[0];
    private CustomerValErrorData mCustValErrorDataArray[];
    private EBufException mEBufException;
}
