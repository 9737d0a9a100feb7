/*
 * Answers a remote debug "snapshot basic" or "snapshot advanced" command by building one
 * diagnostic text report and sending it back through the remote debug controller. providePattern
 * sets the regex for the command. execute switches on the second element of mCommandToExecute,
 * which should hold the word after "snapshot". Basic mode combines this class's version and add-on
 * sections with sections from RemoteDebugUtils. Advanced mode uses only RemoteDebugUtils sections.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

public class SnapshotCommand extends RemoteDebugCommand{
	
	/**
	 * Passed to both the basic account section and the advanced failed-registrations section.
	 */
	private final IAccounts mAccounts;
	private static final String BASIC_COMMAND = "basic";
	private static final String ADVANCED_COMMAND = "advanced";

	public SnapshotCommand(ISettings<ESetting> settings, IAccounts accounts,
			Context applicationContext, RemoteDebugController remoteDebugController) {
		super(settings, applicationContext, remoteDebugController);
		mAccounts = accounts;
	}

	@Override
	protected void providePattern() {
		// Matches "snapshot", then one or more whitespace characters, then exactly "basic" or
		// "advanced" in a capture group, so "snapshot  advanced" matches but "snapshot full" does
		// not.
		mPattern = "snapshot" + "\\s+(" + BASIC_COMMAND +"|" + ADVANCED_COMMAND + ")";
	}

	@Override
	public void execute() throws RemoteDebugException {
        StringBuilder sb = new StringBuilder();
        // The sections are appended in the order shown, so this order sets the order of sections
        // in the report.
        switch( mCommandToExecute[1] ) {
            case BASIC_COMMAND:
                sb.append(getVersionString(mContextRef.get()));
                sb.append(getFeatureListString());
                sb.append(RemoteDebugUtils.getAppPurchasesString());
                sb.append(RemoteDebugUtils.getAccountString(mAccounts));
                sb.append(RemoteDebugUtils.getProvisioningString(mSettings));
                sb.append(RemoteDebugUtils.getLicenseInfoString(mContextRef.get()));
                sb.append(RemoteDebugUtils.getPlatformInfoString(mContextRef.get()));
                sb.append(RemoteDebugUtils.getConnectionTypeString());
                sb.append(RemoteDebugUtils.getQualityOfServiceString(mSettings));
                sb.append(RemoteDebugUtils.getAudioOutputString());
                // Basic passes false as the second argument, while advanced passes true, so each
                // mode gets its own form of the network section.
                sb.append(RemoteDebugUtils.getNetworkInfoString(mContextRef.get(), false, BriaGraph.INSTANCE.getNetworkStateReceiver()));
                sb.append(RemoteDebugUtils.getProvisioningUpdateString());
                sb.append(RemoteDebugUtils.getCallAudioPropertiesString(mRemoteDebugController.getMicrophoneAndSpeakerLevel()));
                sb.append(RemoteDebugUtils.getLastCallString(BriaGraph.INSTANCE.getCallLogRepo()));
                break;
            case ADVANCED_COMMAND:
                sb.append(RemoteDebugUtils.getCpuLoadString());
                sb.append(RemoteDebugUtils.getMemoryInfoString(mContextRef.get()));
                sb.append(RemoteDebugUtils.getNetworkInfoString(mContextRef.get(), true, BriaGraph.INSTANCE.getNetworkStateReceiver()));
                sb.append(RemoteDebugUtils.listOfRunningProcessesString());
                sb.append(RemoteDebugUtils.callHistoryString(mContextRef.get()));
                sb.append(RemoteDebugUtils.listOfRecordedCallsString(mContextRef.get()));
                sb.append(RemoteDebugUtils.getPlatformInfoString(mContextRef.get()));
                sb.append(RemoteDebugUtils.getAccountsFailedRegistrationsString(mAccounts));
                break;
            // An unknown word is only logged, and the empty builder is still sent below.
            default:
                Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[1]);
                break;
        }
        
        // Exactly one response is sent per execution, even when no section was appended.
        mRemoteDebugController.sendResponse(sb.toString());
	}
	
    /**
     * Builds the "Version info:" block: the app name, an optional "(type version)" license line,
     * the version with a debug or release label, and the build date with the SDK platform. It ends
     * without a newline, so the add-on list that follows opens with its own "\n\n".
     */
    public String getVersionString(Context appContext) {
        ISettingsReader settings = mSettings;
        
        StringBuilder buffer = new StringBuilder();
        buffer.append("\n");
        buffer.append("Version info:");
        buffer.append("\n");
        buffer.append(Utils.Build.getApplicationName(mContextRef.get()));
        buffer.append("\n");
        // When FeatureHideLicenseType is true, the license type line is left out.
        if(!settings.getBool(ESetting.FeatureHideLicenseType)) {
            buffer.append(String.format("(%s version)", LicenseUtil.getAppBaseLicenseType(appContext).getLicenseTypeString()));
            buffer.append("\n");
        }
        buffer.append(appContext.getString(R.string.tVersion)).append(" ").append(Utils.Build.getFullVersion(mContextRef.get())).append(" ").append(appContext.getString(Utils.Build.isDebug(mContextRef.get())? R.string.tDebug : R.string.tRelease)).append("\n")
        .append(appContext.getString(R.string.tBuiltOn)).append(" ").append(Utils.Build.getBuildDate(mContextRef.get())).append(String.format(" (SDK %s)", Utils.Build.getBuildPlatform(mContextRef.get())));

        return buffer.toString();
    }
    
    /**
     * Lists every ESetting whose name contains "Feature" and whose boolean value is true, in enum
     * declaration order. This includes FeatureHideLicenseType itself when that setting is on.
     */
    public String getFeatureListString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("\n\n");
        sb.append("Add-ons:").append("\n");
        
        for(ESetting setting: ESetting.values()) {
        	if(setting.name().contains("Feature") && mSettings.getBool(setting)) {
        		sb.append(setting.name()).append(", ");
        	}
        }
        // Replaces the last ", " separator's comma with a period: "A, B, " becomes "A, B. " before
        // the newline. With no feature on there is no separator, and "Add-ons:" stays as it is.
        if (sb.toString().endsWith(", ")) {
            sb.replace(sb.length() - 2, sb.length() - 1, ".");
        }
        sb.append("\n");

        return sb.toString();
    }
}
