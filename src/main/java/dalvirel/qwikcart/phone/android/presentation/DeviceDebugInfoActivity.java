/*
 * Shows a read-only diagnostics screen listing the device id, the application name, the business
 * id, the server endpoint, the Google instant-buy environment and the GCM registration state, and
 * lets the user send the same values out as plain text. initView reads each value once, right
 * after the layout is inflated in onCreate. handleSendDeviceInfo reads every value again when
 * tapped, so the sent text reflects the state at that moment rather than what the screen shows.
 * Both paths use the same REGISTERED/NOT_REGISTERED labels and the "DISABLED" fallback, so a
 * change to one should be mirrored in the other.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.DeviceProperties;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;

import com.google.android.gcm.GCMRegistrar;

public final class DeviceDebugInfoActivity extends BaseActivity {

    /**
     * Shared labels for the two GCM checks, used both on screen and in the sent text.
     */
    private static final String REGISTERED = "Registered";
    private static final String NOT_REGISTERED = "Not registered";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView, because findViewById finds nothing until
        // then.
        setContentView(R.layout.devicedebuginfo);
        initView();
    }

    private void initView() {
        TextView deviceIdTextView = (TextView) findViewById(R.id.deviceDebugInfoPageDeviceId);
        deviceIdTextView.setText(DeviceProperties.getDeviceUniqueId(this));

        TextView brandNameTextView = (TextView) findViewById(R.id.deviceDebugInfoPageBrandName);
        brandNameTextView.setText(getString(R.string.applicationName));

        TextView businessIdTextView = (TextView) findViewById(R.id.deviceDebugInfoPageBusinessId);
        businessIdTextView.setText(AppSettings.getBusinessId());

        TextView serverEndpointTextView = (TextView) findViewById(R.id.deviceDebugInfoPageServerEnvironment);
        serverEndpointTextView.setText(AppSettings.getServerEndpoint());

        // When instant buy is turned off, the environment setting is not shown at all; the literal
        // "DISABLED" replaces it here and in the sent text.
        TextView googleWalletEnvTextView = (TextView) findViewById(R.id.deviceDebugInfoPageGoogleWalletEnvironment);
        if (AppSettings.isGoogleInstantBuyEnabled()) {
            googleWalletEnvTextView.setText((AppSettings.getGoogleInstantBuyEnvironment()));
        } else {
            googleWalletEnvTextView.setText("DISABLED");
        }

        TextView deviceDebugInfoPageGCMStatusTextView = (TextView) findViewById(R.id.deviceDebugInfoPageGCMStatus);
        // Local GCM registration (the device holds a registration id) and server registration are
        // reported separately, so they can disagree on screen.
        deviceDebugInfoPageGCMStatusTextView.setText(GCMRegistrar.isRegistered(this) ? REGISTERED : NOT_REGISTERED);

        TextView deviceDebugInfoPageGCMIDTextView = (TextView) findViewById(R.id.deviceDebugInfoPageGCMID);
        deviceDebugInfoPageGCMIDTextView.setText(GCMRegistrar.getRegistrationId(this));

        TextView deviceDebugInfoPageGCMServerStatusTextView = (TextView) findViewById(R.id.deviceDebugInfoPageGCMServerStatus);
        deviceDebugInfoPageGCMServerStatusTextView.setText(GCMRegistrar.isRegisteredOnServer(this) ? REGISTERED : NOT_REGISTERED);
    }

    /**
     * Takes a View so it can be bound as a click handler; the view itself is not used. The text is
     * built as "Label: value" entries joined by a blank line (newLine is two line breaks), with no
     * separator after the last entry, e.g. "Business Id: X", a blank line, then "Server: Y".
     */
    public void handleSendDeviceInfo(View view) {
        final String newLine = "\n\n";
        final String keyValueSeparator = ": ";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QwikCart Device Info");
        emailIntent.setType("text/plain");

        StringBuilder message = new StringBuilder();
        // The entries follow a different order than the screen: brand, business id, server, device
        // id, wallet environment, GCM registered, GCM server status, GCM id.
        message.append(getString(R.string.deviceDebugInfoPageBrandNameLabel)).append(keyValueSeparator).append(getString(R.string.applicationName)).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageBusinessIdLabel)).append(keyValueSeparator).append(AppSettings.getBusinessId()).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageServerEnvironmentLabel)).append(keyValueSeparator).append(AppSettings.getServerEndpoint()).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageDeviceIdLabel)).append(keyValueSeparator).append(DeviceProperties.getDeviceUniqueId(this)).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageGoogleWalletEnvironment)).append(keyValueSeparator).append(AppSettings.isGoogleInstantBuyEnabled() ? AppSettings.getGoogleInstantBuyEnvironment() : "DISABLED").append(newLine)
                .append(getString(R.string.deviceDebugInfoPageGCMIsRegisteredLabel)).append(keyValueSeparator).append(GCMRegistrar.isRegistered(this) ? REGISTERED : NOT_REGISTERED).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageGCMServerStatusLabel)).append(keyValueSeparator).append(GCMRegistrar.isRegisteredOnServer(this) ? REGISTERED : NOT_REGISTERED).append(newLine)
                .append(getString(R.string.deviceDebugInfoPageGCMIDLabel)).append(keyValueSeparator).append(GCMRegistrar.getRegistrationId(this));

        emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString());

        // The intent is started from the application context, not from this activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context;
        // removing the flag makes startActivity throw.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QwikCartApp.getContext().startActivity(emailIntent);
    }

}
