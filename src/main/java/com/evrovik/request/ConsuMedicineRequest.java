/*
 * Supplies a ConsuMedicineProcess built on the request's context as the processing step for the
 * Request base class; doRequest adds no parameters of its own.
 */
package com.evrovik.request;

import android.content.Context;

import com.evrovik.request.process.ConsuMedicineProcess;
import com.evrovik.request.process.IProcess;

public class ConsuMedicineRequest extends Request
{

    public ConsuMedicineRequest(Context context)
    {
        super(context);
    }

    @Override
    protected IProcess getProcess()
    {
        return new ConsuMedicineProcess(mContext);
    }

    @Override
    protected void doRequest()
    {
    }
}
