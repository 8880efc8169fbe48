package com.tortatix.permission.newapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Asks for runtime permissions through the given activity and reports which were granted, which
 * were denied and which were denied for good ("don't ask again"). The activity need not forward
 * onRequestPermissionsResult: a fragment without a view, added for the time of the request,
 * receives the answer.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }

    private static final String FRAGMENT_TAG = "com.tortatix.permission.newapi.PermissionFragment";
    private static final int REQUEST_CODE = 1101;

    /**
     * @param force       true: a permission the user denied is asked again (after the retry text)
     *                    until it is granted, denied for good, or the user cancels
     * @param messages    three texts: [0] why the permissions are needed (shown when the system
     *                    says an explanation is due), [1] asking to retry after a denial, [2] the
     *                    warning when a permission is denied for good
     * @param permissions the permissions in asking order, each with the name shown to the user
     */
    public static void requestPermission(Activity activity, boolean force, String[] messages,
                                         LinkedHashMap<String, String> permissions, PermissionCallback callback) {
        new Request(activity, force, messages, permissions, callback).start();
    }

    private static class Request {
        private final Activity activity;
        private final boolean force;
        private final String[] messages;
        private final LinkedHashMap<String, String> permissions;
        private final PermissionCallback callback;
        private final List<String> granted = new ArrayList<>();

        Request(Activity activity, boolean force, String[] messages, LinkedHashMap<String, String> permissions,
                PermissionCallback callback) {
            this.activity = activity;
            this.force = force;
            this.messages = messages;
            this.permissions = permissions;
            this.callback = callback;
        }

        void start() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions.keySet()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                finish(new ArrayList<String>(), new ArrayList<String>());
                return;
            }
            boolean explain = false;
            for (String permission : missing) {
                explain |= activity.shouldShowRequestPermissionRationale(permission);
            }
            if (explain) {
                askAfterText(messages[0], missing, new ArrayList<String>());
            } else {
                ask(missing);
            }
        }

        private void ask(List<String> missing) {
            PermissionFragment fragment = new PermissionFragment();
            fragment.request = this;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        void onResult(PermissionFragment fragment, String[] asked, int[] results) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(asked[i]);
                } else if (activity.shouldShowRequestPermissionRationale(asked[i])) {
                    denied.add(asked[i]);
                } else {
                    deniedForever.add(asked[i]);
                }
            }
            if (force && !denied.isEmpty()) {
                askAfterText(messages[1], denied, deniedForever);
            } else if (!deniedForever.isEmpty()) {
                warn(denied, deniedForever);
            } else {
                finish(denied, deniedForever);
            }
        }

        /**
         * Shows the text with the names of the permissions; OK asks for them, cancel ends the
         * request with them denied.
         */
        private void askAfterText(String text, final List<String> toAsk, final List<String> deniedForever) {
            new AlertDialog.Builder(activity)
                    .setMessage(withNames(text, toAsk))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask(toAsk);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (deniedForever.isEmpty()) {
                                finish(toAsk, deniedForever);
                            } else {
                                warn(toAsk, deniedForever);
                            }
                        }
                    })
                    .show();
        }

        private void warn(final List<String> denied, final List<String> deniedForever) {
            new AlertDialog.Builder(activity)
                    .setMessage(withNames(messages[2], deniedForever))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish(denied, deniedForever);
                        }
                    })
                    .show();
        }

        private String withNames(String text, List<String> names) {
            StringBuilder builder = new StringBuilder(text == null ? "" : text);
            for (String permission : names) {
                String name = permissions.get(permission);
                if (name != null && name.length() > 0) {
                    builder.append('\n').append(name);
                }
            }
            return builder.toString();
        }

        private void finish(List<String> denied, List<String> deniedForever) {
            if (callback != null) {
                callback.onPermissionResult(new ArrayList<>(granted), denied, deniedForever);
            }
        }
    }

    /**
     * Receives the system's answer for one request.
     */
    public static class PermissionFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && request != null) {
                Request current = request;
                request = null;
                current.onResult(this, permissions, grantResults);
            }
        }
    }
}
