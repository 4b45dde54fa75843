/*
 * Posts one JSON string off the main thread to CheckContants.URL_CHECK_URL with type appended,
 * hands back the parsed reply, and logs it when the task finishes.
 */
package com.a.q.aq.check.utils.nets;

import android.content.Context;
import android.util.Log;

import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

public class UpLoadDataAsyncTask< Result > extends BaseAsyncTask< String, Void, Result >
{

    private static final String TAG = UpLoadDataAsyncTask.class.getSimpleName();

    /**
     * Appended to the endpoint and written in log lines; the constructors that omit it leave it
     * null, which concatenates as the text null.
     */
    private String type;

    public UpLoadDataAsyncTask( Context context )
    {
        super( context );
    }

    public UpLoadDataAsyncTask( Context context, String type )
    {
        super( context );
        this.type = type;
    }

    public UpLoadDataAsyncTask( Context context, boolean showDialog, boolean cancelAble )
    {
        super( context, showDialog, cancelAble );
    }

    @Override
    protected void onPostExecute( Result response )
    {
        super.onPostExecute( response );
        if ( isCancelled() )
        {
            return;
        }
        if ( response == null )
        {
            return;
        }
        Log.i( TAG, type + "--result: " + response );
    }

    @SuppressWarnings ( "unchecked" )
    @Override
    protected Result doInBackground( String... params )
    {
        // Only the first argument is read, so execute must be given at least one string.
        String request = params[0];
        String httpUrl = CheckContants.URL_CHECK_URL + type;
        Result result;

        Log.i( TAG, type + "--request: " + request );

        JSONObject resultObj = CheckHttpPostUtils.doHttpPostReturnJsonObject( mContext, httpUrl, request );
        if ( resultObj == null || isCancelled() )
        {
            return null;
        }

        // The cast is unchecked, so Result must be JSONObject or one of its supertypes for callers
        // to use the value.
        result = ( Result ) resultObj;
        return result;
    }

}
