/*
 * Posts, updates and clears one missed-call notification, and marks the call log read when that
 * notification is dismissed. The constructor subscribes to the settings owner's account-id stream,
 * and on API 26 and above it replaces the call history channel. Each distinct id rebuilds a chain
 * that watches the NotificationsMissedCallEnabled setting and, while it is true, the repository's
 * unread missed calls. Each emitted list goes to updateMissedCallNotification, which chooses the
 * title, text and account from the list size and posts under the fixed MissedCall ordinal id. The
 * notification's delete intent carries ACTION_CALL_LOG_DISMISS, which handleAction turns into
 * markAllRead. destroy disposes all three subscriptions.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.broadworks.BroadworksModule;
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.calllog.repository.CallLogRepository;
import com.lanvino.common.controller.calllog.repository.PttCallLogRepo;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.rx.BoolSettingStateFlow;
import com.lanvino.common.util.rx.RxSettingsOwner;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.rx2.RxConvertKt;

public class NotificationCallLog {

    private static final String TAG = "NotificationCallLog";
    private final Context mAppContext;
    private final CallLogRepository mCallLogRepo;
    private final PttCallLogRepo mPttCallLogRepo;
    private final IAccounts mAccounts;
    private final RxSettingsOwner mRxSettingsOwner;

    /**
     * Holds the running mark-read job. It is replaced each time markAllRead runs.
     */
    private Disposable mClearMissedCallsDisposable;
    /**
     * Holds the setting-plus-call-log chain, which is rebuilt for every new account id.
     */
    private Disposable mMainDisposable;
    /**
     * Holds the subscription to the account-id stream.
     */
    private Disposable mAccountFlowDisposable;

    /**
     * Created once here and reused by every rebuilt chain, so rebuilding never makes a second
     * state flow.
     */
    private final BoolSettingStateFlow mNotificationsMissedCallEnabledStateFlow;

    private final Settings mSettings;
    private final NotificationManagerCompat mNotificationManager;

    NotificationCallLog( Context appContext,
                         CoroutineScope coroutineScope,
                         IAccounts accounts,
                         NotificationManagerCompat notificationManager,
                         CallLogRepository callLogRepo,
                         PttCallLogRepo pttCallLogRepo,
                         Settings settings,
                         RxSettingsOwner rxSettingsOwner ) {
        mAppContext = appContext;
        mNotificationManager = notificationManager;
        mSettings = settings;
        mAccounts = accounts;
        mCallLogRepo = callLogRepo;
        mPttCallLogRepo = pttCallLogRepo;
        mRxSettingsOwner = rxSettingsOwner;

        mNotificationsMissedCallEnabledStateFlow = new BoolSettingStateFlow(coroutineScope, settings, ESetting.NotificationsMissedCallEnabled);

        // The subscriber reads mNotificationsMissedCallEnabledStateFlow and mCallLogRepo, so this
        // call must stay after both are assigned.
        observeSettingsOwner();

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Drops the old channel id. Notifications are built on
            // "call_history_channel_id_updated" instead, which is created below with low
            // importance, no vibration, no sound and lights on.
            notificationManager.deleteNotificationChannel( "call_history_channel_id" );

            final CharSequence name = appContext.getString( R.string.tNotificationChannelCallHistoryTitle );

            NotificationChannel notificationChannel = new NotificationChannel(
                    "call_history_channel_id_updated", name,
                    NotificationManager.IMPORTANCE_LOW );
            notificationChannel.enableVibration( false );
            notificationChannel.enableLights( true );
            // Passing a null sound silences the channel and keeps its current audio attributes.
            notificationChannel.setSound( null, notificationChannel.getAudioAttributes() );

            // register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void observeSettingsOwner() {
        // distinctUntilChanged stops a repeated identical id from tearing down and rebuilding the
        // chain. An error is logged, and under Rx rules it ends this subscription.
        mAccountFlowDisposable = mRxSettingsOwner.getBehaviorObservable()
                .distinctUntilChanged()
                .subscribe( this::initializeMissedCallObserver, e -> Log.fail( TAG, e ) );
    }

    /**
     * The account id is only logged. It acts as a trigger to rebuild the chain, and the chain
     * itself does not use it.
     */
    private void initializeMissedCallObserver( String accountId ) {

        Log.d(TAG, "initializeMissedCallObserver: " + accountId);

        // Disposing first keeps at most one chain alive, so one call-log change cannot post twice.
        if( mMainDisposable != null ) {
            mMainDisposable.dispose();
        }

        mMainDisposable = RxConvertKt.asObservable( mNotificationsMissedCallEnabledStateFlow.getStateFlow(), EmptyCoroutineContext.INSTANCE )
                    .doOnNext( enabled -> {
                        Log.d( TAG, "initializeMissedCallObserver: NotificationsMissedCallEnabled = " + enabled );
                        // A disabled setting removes any posted notification, and the switchMap
                        // below drops the call log's updates until it is enabled again.
                        if (!enabled) {
                            mNotificationManager.cancel(NotificationParams.ENotificationType.MissedCall.ordinal());
                        }
                    })
                    .switchMap(enabled -> enabled ? mCallLogRepo.getUnreadMissedCalls().toObservable() : Observable.<List<CallLogEntity>>empty())
                    .subscribe( this::updateMissedCallNotification, e -> Log.fail(TAG, e ) );
    }

    /**
     * Ends the subscriptions only. A notification already on screen stays posted.
     */
    public void destroy() {
        dispose( mClearMissedCallsDisposable );
        dispose(mMainDisposable);
        dispose(mAccountFlowDisposable);
    }

    /**
     * A null intent or a null action is ignored, and only ACTION_CALL_LOG_DISMISS causes any
     * change.
     */
    void handleAction(final Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if ("ACTION_CALL_LOG_DISMISS".equals(intent.getAction())) {
                markAllRead();
            }
        }
    }

    /**
     * Adds call and SMS buttons only for a single missed call from a known number. It returns
     * without adding anything when the builder is null, the number is empty or anonymous, or the
     * count is not 1.
     */
    public void addActionButtons(final NotificationCompat.Builder builder, int missedCallsCount, String number, final Account accountThatReceivedTheCall, int notificationId) {

        if (builder == null) {
            return;
        }

        if (TextUtils.isEmpty(number)) {
            return;
        }

        Log.d(TAG, "number: " + number);

        if (Validator.isAnonymousAddress(number) || "anonymous".equalsIgnoreCase(number)) {
            return;
        }

        if (missedCallsCount == 1) {

            // With no account, an empty identifier is sent in the extra.
            String accountIdentifier = (accountThatReceivedTheCall != null) ? accountThatReceivedTheCall.getIdentifier() : "";
            Intent intent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
            intent.setAction("FAST_SHORTCUT_ACTION_CALL");
            // For a number of 1001, the data becomes "cpctel:1001?dial".
            intent.setData(Uri.parse("cpctel:" + number + "?dial"));
            intent.putExtra("CLEAR_MISSED_CALL_NOTIFICATION", true);
            intent.putExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER", accountIdentifier);

            // FLAG_ONE_SHOT lets the call action fire only once. FLAG_IMMUTABLE keeps senders from
            // changing the intent. An earlier call's matching action is handed back for this one,
            // so FLAG_UPDATE_CURRENT puts this call's number and account into it.
            int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(mAppContext, notificationId, intent, flags);

            builder.addAction(new NotificationCompat.Action(R.drawable.btn_call__comm_log_details,
                    mAppContext.getString(R.string.callLog),
                    pendingIntent));

            // The SMS button needs both the account's IsSMS flag and the app-wide Sms setting.
            if(accountThatReceivedTheCall != null &&
               accountThatReceivedTheCall.getBool(EAccountSetting.IsSMS) &&
               mSettings.getBool(ESetting.Sms)) {

                // Add send sms action.
                Intent intentSendSms = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
                intentSendSms.setAction("ACTION_SEND_SMS");
                intentSendSms.putExtra("SEND_SMS_TO", number);
                intentSendSms.putExtra("SEND_SMS_FROM_ACCOUNT_IDENTIFIER", accountThatReceivedTheCall.getIdentifier());
                // This uses the same request code and flags as the call button, but its different
                // action keeps the two intents from matching, so each button keeps its own
                // PendingIntent.
                PendingIntent sendSmsPendingIntent = PendingIntent.getActivity(mAppContext, notificationId, intentSendSms, flags);
                builder.addAction(new NotificationCompat.Action(R.drawable.btn_sms_comm_log_details,
                        mAppContext.getString(R.string.tSendSms),
                        sendSmsPendingIntent));
            }
        }
    }

    /**
     * Marks the regular call log read, and also marks the push-to-talk log seen when that feature
     * is both present and enabled.
     */
    private void markAllRead() {
        Log.d( TAG, "markAllRead" );

        // Disposing first ensures an earlier, unfinished mark-read job is not left running next to
        // the new one.
        dispose( mClearMissedCallsDisposable );

        List<Completable> list = new ArrayList<>();
        list.add( mCallLogRepo.markAllRead() );

        if( mSettings.getBool( ESetting.FeaturePushToTalk ) && mSettings.getBool( ESetting.PushToTalkEnabled ) ) {
            list.add( mPttCallLogRepo.markAllAsSeen() );
        }

        // merge subscribes to the one or two jobs together and completes after all of them
        // complete. The logged stream count is therefore 1 or 2.
        mClearMissedCallsDisposable = Completable.merge( list )
                .subscribe( () -> Log.d( TAG, "Mark all stream. Stream count: " + list.size() ),
                            e -> Log.fail( TAG, e ) );
    }

    /**
     * The list size picks the case. More than one entry gives a counted title with empty text and
     * no number, so no action buttons are added. Exactly one entry fills in the name, account and
     * number. An empty list cancels the notification.
     */
    private void updateMissedCallNotification( List<CallLogEntity> missedEntities ) {

        Log.d( TAG, "updateMissedCallNotification: missedEntities size = " + missedEntities.size() );

        String title = "";
        String text = "";
        String number = null;
        Account accountThatReceivedTheCall = null;
        int missedCalls = missedEntities.size();

        if( missedCalls > 1 ) { // it is necessary to show "Missed X calls"
            // For 3 entries, the tMultipleMissedCalls format string is filled with 3.
            title = String.format(mAppContext.getString(R.string.tMultipleMissedCalls), missedCalls);
        } else if( missedCalls == 1 ) {
            CallLogEntity missedCall = missedEntities.get(0);
            title = mAppContext.getString(R.string.tSingleMissedCall);
            // Shows the contact name, or the number with its domain when no contact name is found.
            text = missedCall.getContactNameOnFailNumberWithDomain(mSettings, mAppContext);
            accountThatReceivedTheCall = mAccounts.getAccount(missedCall.getLogicalAccountId());
            number = missedCall.getNumberForContacts();

            BroadworksModule bw = BriaGraph.INSTANCE.getBroadWorksModule();

            // With full BroadWorks, the BroadWorks account replaces the call's logical account.
            // Any failure getting it aborts this update without posting; later updates still run.
            if( bw != null && bw.isBroadworksFullEnabled() ) {
                try {
                    accountThatReceivedTheCall = bw.getBWAccount();
                } catch( Exception e ) {
                    Log.fail( TAG, e );
                    return;
                }
            }
        } else {
            Log.d( TAG, "updateMissedCallNotification: cancel notification" );
            // An empty list means no unread missed calls remain, so the notification is removed
            // and nothing is built.
            mNotificationManager.cancel( NotificationParams.ENotificationType.MissedCall.ordinal() );
            return;
        }

        // This one id serves as the notification id and as the request code for the content,
        // delete and action-button pending intents.
        int id = NotificationParams.ENotificationType.MissedCall.ordinal();

        NotificationCompat.Builder builder = new NotificationCompat.Builder( mAppContext, "call_history_channel_id_updated" );
        builder.setShowWhen( false );
        builder.setAutoCancel( true );

        NotificationHelper.setLightsOn( builder, mSettings, mAppContext );

        builder.setContentTitle( title );
        builder.setContentText( text );

        Intent missedCallIntent = new Intent( mAppContext, ModuleClassFinder.instance.getMainActivityClass());
        missedCallIntent.setAction( "NOTIFICATION_VOIP_MISSED_CALL" );

        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent before creating a fresh
        // one.
        int flags = (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        builder.setContentIntent(PendingIntent.getActivity( mAppContext, id,
              missedCallIntent, flags));

        builder.setSmallIcon( R.drawable.ic_stat_notify_call_missed );

        String accountName = "";
        // The account name is shown as subtext only when an account was resolved.
        if( accountThatReceivedTheCall != null ) {
            accountName = accountThatReceivedTheCall.getStr( EAccountSetting.AccountName );
            builder.setSubText( accountName );
        }

        // Add delete intent
        Intent markAllReadIntent = new Intent( mAppContext, ModuleClassFinder.instance.getServiceClass() );
        markAllReadIntent.setAction( "ACTION_CALL_LOG_DISMISS" );

        flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent markAllReadPendingIntent = PendingIntent.getService( mAppContext,
                id, markAllReadIntent, flags);
        // Swiping the notification away starts the service with ACTION_CALL_LOG_DISMISS, which
        // leads to markAllRead through handleAction.
        builder.setDeleteIntent( markAllReadPendingIntent );

        // The badge count equals the number of unread missed calls, for example 3 for three
        // entries.
        builder.setNumber( missedEntities.size() );

        addActionButtons(
                builder, missedCalls, number, accountThatReceivedTheCall, id
        );

        Notification notification = builder.build();
        NotificationHelper.postNotification( id, notification, mNotificationManager );
        // Records the MissedCall type against this id in the helper's active map after posting.
        NotificationHelper.addToActiveMap( NotificationParams.ENotificationType.MissedCall, id );
    }

    private void dispose( Disposable disposable ) {
        if( disposable != null ) {
            disposable.dispose();
        }
    }
}
