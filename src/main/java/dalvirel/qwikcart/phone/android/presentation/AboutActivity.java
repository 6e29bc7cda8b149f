/*
 * onCreate inflates the about layout, and initView then fills in the version and endpoint text.
 * Three click handlers open the company, terms and privacy links in whatever app handles
 * ACTION_VIEW.
 */
package dalvirel.qwikcart.phone.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dalvirel.qwikcart.phone.android.R;
import dalvirel.qwikcart.phone.android.infrastructure.AppSettings;
import dalvirel.qwikcart.phone.android.infrastructure.QwikCartApp;

/**
 * The "About" screen is informational, showing the application's current
 * version and, when enabled, the current server endpoint.
 */
public final class AboutActivity extends BaseActivity

{

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.aboutpage);

        this.initView();

    }

    private void initView()

    {

        TextView versionView = (TextView) this
                .findViewById(R.id.aboutPageVersion);

        // The version name is inserted into the localized aboutPageVersionInfo format string.
        versionView.setText(String.format(
                this.getResources().getString(R.string.aboutPageVersionInfo),
                QwikCartApp.getAppVersionName()));

        TextView serverEnvironmentView = (TextView) this
                .findViewById(R.id.aboutPageServerEnvironment);

        if (AppSettings.showServerEndpointInfo())

        {

            serverEnvironmentView.setText(AppSettings.getServerEndpoint());

        }

        else

        {

            // GONE rather than INVISIBLE, so the hidden endpoint line takes up no space in the
            // layout.
            serverEnvironmentView.setVisibility(View.GONE);

        }

    }

    /**
     * Each handler has the public void name(View) form that an android:onClick layout attribute
     * needs; the view argument is not used.
     */
    public void goToCompanyWebSite(View view)

    {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                AppSettings.getCompanyWebsiteUri());
        this.startActivity(browserIntent);
    }

    public void goToTermsOfServicePage(View view)

    {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                AppSettings.getTermsOfServiceUri());
        this.startActivity(browserIntent);
    }

    public void goToPrivacyPolicyPage(View view)

    {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                AppSettings.getPrivacyPolicyUri());
        this.startActivity(browserIntent);
    }

}
