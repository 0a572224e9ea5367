/*
 * Builds the dialog's country adapter, blocking until the country list future completes and
 * marking the country code passed in the arguments.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.cyberlink.beautycircle.controller.adapter.CountryAdapter;
import com.cyberlink.beautycircle.controller.fragment.BaseCountryDialogFragment;
import com.google.common.util.concurrent.Uninterruptibles;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.utility.Log;

import java.util.concurrent.ExecutionException;

public class CountryDialogFragment extends BaseCountryDialogFragment
{
    @Override
    protected void initAdapter()
    {
        if(getArguments() != null)
        {
            final String preActivatedCountryCode = getArguments().getString("BUNDLE_KEY_PRE_ACTIVATED_COUNTRY_CODE");

            try
            {
                // Blocks the calling thread until the future completes, ignoring interrupts. If
                // the future failed, the adapter is left unchanged and the error is only logged.
                adapter = new CountryAdapter(getActivity(), Uninterruptibles.getUninterruptibly(CountryParamHelper.getCountriesFuture()), preActivatedCountryCode);
            }
            catch (ExecutionException e)
            {
                Log.d("CountryDialogFragment", "", e);
            }
        }

    }
}
