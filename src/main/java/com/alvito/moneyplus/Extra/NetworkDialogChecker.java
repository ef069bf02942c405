/*
 * Passes the network check only when no VPN network is present. If a VPN network is found, it
 * shows an error dialog and returns false.
 */
package com.alvito.moneyplus.Extra;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvito.moneyplus.R;

public class NetworkDialogChecker {
    /**
     * Returns false on versions below Lollipop and when there are no networks. The context should
     * be an Activity so that the dialog has a window to attach to.
     */
    public static boolean checkNetworkWithDialog(final Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Network[] net = connectivityManager.getAllNetworks();

            // Any non-VPN network passes the check, unless a VPN network is up: that fails it and shows an error dialog
            for (Network n : net) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(n);
                // The first VPN met ends the loop. Networks visited before it have set
                // isConnected, but that value is ignored because the method returns false here.
                if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dailog);
                    dialog.setTitle("Dailog Box");
                    dialog.setCancelable(true);
                    // The transparent window background lets the dailog layout's own shape show
                    // through.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button btn_close = dialog.findViewById(R.id.btn_cancel);
                    TextView tv_message=dialog.findViewById(R.id.txt_message);

                    tv_message.setText("Opps something wrong.....!");
                    dialog.show();
                    Button btn_submit=dialog.findViewById(R.id.btn_submit);
                    // The layout must contain btn_cancel, txt_message and btn_submit, or these
                    // lookups return null. The submit button is hidden, so closing is the only
                    // action left.
                    btn_submit.setVisibility(View.GONE);

                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The result is returned straight away, while the dialog stays on screen until
                    // the user closes it.
                    return false;
                } else {
                    isConnected = true;
                }
            }

        }
        return isConnected;

    }
}
