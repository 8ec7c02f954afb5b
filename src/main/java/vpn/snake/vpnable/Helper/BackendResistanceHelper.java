/*
 * Stores a fetched BackendResistance model and a chosen backend URL in one SharedPreferences file,
 * and runs the two-stage check that refreshes them. backendResistanceCheck first uses the saved
 * timestamp and validation period to decide whether the model is stale. If it is, a
 * BackendResistanceCaller fetches a new model from the resistance URLs, and then checkBackendUrls
 * has a BackendCaller pick a backend URL, which is saved for getChosenBackendUrl. A save time of 0
 * means no model has been stamped yet, so the URL getters fall back to built-in lists. Every
 * success or failure callback ends by running the caller's Runnable if it is not null.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;

import vpn.snake.vpnable.Api.Custom.BackendCaller;
import vpn.snake.vpnable.Api.Custom.BackendResistanceCaller;
import vpn.snake.vpnable.Model.BackendResistance;

/**
 * Keeps the backend resistance data and the backend url that was chosen from it
 */
public class BackendResistanceHelper {
    /**
     * The one preference file that holds both the model and the chosen URL under the two keys
     * below.
     */
    private static final String SHP_NAME = "BackendResistanceHelper";
    private static final String KEY_BACKEND_RESISTANCE = "KEY_BACKEND_RESISTANCE";
    private static final String KEY_CHOSEN_BACKEND_URL = "KEY_CHOSEN_BACKEND_URL";

    /**
     * Set current backend resistance model
     */
    public static void setBackendResistances(Context context, BackendResistance backendResistance) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        if (backendResistance != null) {
            // This timestamp marks the model as fetched: the getters treat 0 as "no data", and
            // shouldFetchBackendResistanceData measures staleness from it. The passed object
            // itself is modified.
            backendResistance.setSaveTimeInMillis(System.currentTimeMillis());
            sharedPreferencesHelper.putString(KEY_BACKEND_RESISTANCE, new Gson().toJson(backendResistance));
        } else {
            // Null is replaced by a freshly constructed model whose save time is not stamped, so
            // later checks see whatever save time that constructor leaves.
            sharedPreferencesHelper.putString(KEY_BACKEND_RESISTANCE, new Gson().toJson(new BackendResistance()));
        }
    }

    /**
     * Get current backend resistance model
     *
     * @return BackendResistance
     */
    public static BackendResistance getBackendResistances(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        String savedBackendResistance = sharedPreferencesHelper.getString(KEY_BACKEND_RESISTANCE);
        BackendResistance backendResistance;
        // SharedPreferencesHelper.getString returns "" for a missing key, so the isEmpty test
        // covers the never-saved case and yields a new default model instead of null.
        if (savedBackendResistance != null && !savedBackendResistance.isEmpty()) {
            backendResistance = new Gson().fromJson(savedBackendResistance, BackendResistance.class);
        } else {
            backendResistance = new BackendResistance();
        }
        return backendResistance;
    }

    /**
     * Checking if data is expired so we should fetch it again
     *
     * @return boolean
     */
    public static boolean shouldFetchBackendResistanceData(Context context) {
        BackendResistance backendResistance = getBackendResistances(context);
        // Nothing has been stamped yet, so a fetch is always needed.
        if (backendResistance.getSaveTimeInMillis() == 0) {
            return true;
        }
        // Data counts as fresh only while now is strictly less than saveTime + validationPeriod.
        // For example, saved at 1,000,000 with a period of 600,000, a fetch is requested at
        // 1,600,000 or later.
        return !((backendResistance.getSaveTimeInMillis() + backendResistance.getValidationPeriod()) > System.currentTimeMillis());
    }

    /**
     * Get list of backend resistance url that we can choose backend url from
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getResistanceUrls(Context context) {
        BackendResistance backendResistance = getBackendResistances(context);
        // Uses the same "save time 0" rule as the fetch check. Otherwise the list stored in the
        // model is returned as it is.
        if (backendResistance.getSaveTimeInMillis() == 0) {
            return getDefaultResistanceUrls();
        } else {
            return backendResistance.getResistanceUrl();
        }
    }

    /**
     * Get static value for resistance url (in case we have no data yet)
     *
     * @return ArrayList<String>
     */
    private static ArrayList<String> getDefaultResistanceUrls() {
        // A new list is built on every call, so a caller can change it without affecting later
        // calls.
        ArrayList<String> defaultResistanceUrls = new ArrayList<>();
        defaultResistanceUrls.add("https://backend-one.example/br.json");
        defaultResistanceUrls.add("https://backend-two.example/br.json");
        defaultResistanceUrls.add("https://backend-three.example/br.json");
        defaultResistanceUrls.add("https://backend-four.example/br.json");
        defaultResistanceUrls.add("https://backend-five.example/br.json");
        defaultResistanceUrls.add("https://raw.githubusercontent.com/example-user/example-repo/main/back.json");
        return defaultResistanceUrls;
    }

    /**
     * Set chosen backend url that we will hit in near future
     */
    private static void setChosenBackendUrl(Context context, String chosenBackendUrl) {
        // Written only from the success callback in checkBackendUrls.
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        sharedPreferencesHelper.putString(KEY_CHOSEN_BACKEND_URL, chosenBackendUrl);
    }

    /**
     * Get chosen backend url that we will hit in near future
     *
     * @return String
     */
    public static String getChosenBackendUrl(Context context) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, SHP_NAME);
        String chosenBackendUrl = sharedPreferencesHelper.getString(KEY_CHOSEN_BACKEND_URL);
        // When Validator.isValid rejects the stored value, a random built-in backend is returned.
        // That fallback is not saved, so calls made before any successful check can return
        // different URLs.
        if (!Validator.isValid(chosenBackendUrl)) {
            chosenBackendUrl = getDefaultChosenBackendUrls();
        }
        return chosenBackendUrl;
    }

    /**
     * Get list of backend url that we can choose backend url from
     *
     * @return ArrayList<String>
     */
    public static ArrayList<String> getBackendUrls(Context context) {
        BackendResistance backendResistance = getBackendResistances(context);
        // Follows the same "save time 0 means no data" rule as getResistanceUrls.
        if (backendResistance.getSaveTimeInMillis() == 0) {
            return getDefaultBackendUrls();
        } else {
            return backendResistance.getBackendUrls();
        }
    }

    /**
     * Get static value for backend url (in case we have no data yet)
     *
     * @return ArrayList<String>
     */
    private static ArrayList<String> getDefaultBackendUrls() {
        ArrayList<String> defaultBackendUrls = new ArrayList<>();
        defaultBackendUrls.add("https://backend-one.example");
        defaultBackendUrls.add("https://backend-two.example");
        defaultBackendUrls.add("https://backend-three.example");
        defaultBackendUrls.add("https://backend-four.example");
        defaultBackendUrls.add("https://backend-five.example");
        return defaultBackendUrls;
    }

    /**
     * Get a random static backend url (in case we have no data yet)
     *
     * @return String
     */
    private static String getDefaultChosenBackendUrls() {
        ArrayList<String> defaultBackendUrls = getDefaultBackendUrls();
        // nextInt(size) with 5 entries yields 0 to 4, so each built-in backend is equally likely.
        // A new Random is created on each call.
        return defaultBackendUrls.get(new Random().nextInt(defaultBackendUrls.size()));
    }

    /**
     * Entry point for the refresh. The Runnable may be null. It is run after the backend stage
     * finishes, or directly if the model fetch fails. The third constructor argument is 10 * 1000
     * = 10,000.
     */
    public static void backendResistanceCheck(Context context, Runnable afterRecordCheckDoneRunnable) {
        if (BackendResistanceHelper.shouldFetchBackendResistanceData(context)) {
            BackendResistanceCaller backendResistanceCaller = new BackendResistanceCaller(context, BackendResistanceHelper.getResistanceUrls(context), 10 * 1000, new BackendResistanceCaller.OnJobResultListener() {
                @Override
                public void onJobDone(BackendResistance backendResistance) {
                    // The new model is saved before checkBackendUrls runs, so the backend probe
                    // reads the newly fetched backend list. Reversing the order would probe the
                    // previous list.
                    BackendResistanceHelper.setBackendResistances(context, backendResistance);
                    checkBackendUrls(context, afterRecordCheckDoneRunnable);
                }

                @Override
                public void onJobFailed() {
                    // On a failed fetch, the backend-picking stage is skipped. The stored model
                    // and the chosen URL stay as they were.
                    if (afterRecordCheckDoneRunnable != null) {
                        afterRecordCheckDoneRunnable.run();
                    }
                }
            });
            backendResistanceCaller.start();
        } else {
            // Fresh data skips the network fetch, but a backend is still picked again on every
            // check.
            checkBackendUrls(context, afterRecordCheckDoneRunnable);
        }
    }

    /**
     * Probes the current backend list, or the defaults when no model is stamped. On success it
     * saves the chosen URL. On failure the previously chosen URL is kept. In both cases the
     * Runnable runs if it is not null.
     */
    public static void checkBackendUrls(Context context, Runnable afterBackendCheckDoneRunnable) {
        BackendCaller backendCaller = new BackendCaller(context, BackendResistanceHelper.getBackendUrls(context), 10 * 1000, new BackendCaller.OnJobResultListener() {
            @Override
            public void onJobDone(String chosenBackendUrl) {
                BackendResistanceHelper.setChosenBackendUrl(context, chosenBackendUrl);
                if (afterBackendCheckDoneRunnable != null) {
                    afterBackendCheckDoneRunnable.run();
                }
            }

            @Override
            public void onJobFailed() {
                if (afterBackendCheckDoneRunnable != null) {
                    afterBackendCheckDoneRunnable.run();
                }
            }
        });
        backendCaller.start();
    }
}
