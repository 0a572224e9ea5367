/*
 * Shows progress while emails that were not sent earlier are sent again, then shows a status text.
 * onCreate binds the views first and then checks connectivity, so both outcomes can use the
 * fields; with no connection it goes straight to the failure state. Otherwise
 * ConsultationShareImageUnit supplies a batch whose count sets the progress maximum and whose
 * observable emits progress values, which are handled on the main thread.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationShareImageUnit;
import com.pf.common.utility.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class SendMailProgressActivity extends BaseFragmentActivity {

    private ProgressBar progressBar;
    private TextView statusText;
    private View progressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail_progress);
        bindViews();
        // Must run after bindViews, because both the failure and the completion paths touch the
        // bound views.
        checkNetworkAndSend();
    }

    private void bindViews() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusText = (TextView) findViewById(R.id.status_text);
        progressContainer = findViewById(R.id.progress_container);
    }

    private void checkNetworkAndSend() {
        if (!NetworkUtils.isConnected(Globals.getInstance())) {
            showSendFailed();
        } else {
            sendUnsentEmails();
        }
    }

    private void sendUnsentEmails() {
        final ConsultationShareImageUnit.UnsentEmailUnit.UnsentEmailBatch batch = ConsultationShareImageUnit.sendUnsentEmails();
        // An empty batch has nothing to wait for, so it is shown as complete at once without
        // subscribing.
        if (batch.count == 0) {
            showSendComplete();
            return;
        }
        // Each emitted integer is set directly as the progress, so the values are read against
        // this maximum.
        progressBar.setMax(batch.count);
        // Switching to the main thread before the callbacks is required, since every callback
        // changes views.
        batch.observable.observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                showSendComplete();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) throws Exception {
                progressBar.setProgress(progress);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showSendFailed();
            }
        });
    }

    private void showSendFailed() {
        progressContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.network_error_message);
    }

    /**
     * Hides progress the same way as showSendFailed but sets no message.
     */
    private void showSendComplete() {
        progressContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
    }
}
