/*
 * Runs Play Games sign-in, saved-game snapshots and leaderboard calls through one shared instance,
 * and reports each outcome to Unity with UnityPlayerBridge.sendMsg and to optional NetCallBack
 * listeners. Both interactive sign-in and silent sign-in end in onConnected2, which stores the
 * account and builds the static SnapshotsClient that every load and save needs. A load or save
 * first sets activity and currentSaveName, then goes through openSnapshot and handleOpenResult; a
 * conflicting open returns null there and is settled asynchronously. Activity results are routed
 * by request code through onActivityResult, and codes 9004 and 9005 bring saves and loads back in
 * after a conflict is resolved.
 */
package com.solnevik.google;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.SnapshotsClient.SnapshotConflict;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.login.LoginUtils;
import com.solnevik.statistics.R;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * googleGame
 */
public class GoogleGameManager {
    /**
     * onActivityResult treats a request code equal to this value as a sign-in timeout and reports
     * a login error for it, without looking at the response code.
     */
    public static final int TIME_OUT = 9999;
    /**
     * Set only by loginConfig. loginGame and loginSilently compare it with extraScopesEnabled to
     * decide whether signInClient must be rebuilt with the other set of sign-in options.
     */
    private static boolean signInWithExtras;
    private static GoogleGameManager instance;
    /**
     * Static and shared by every load, save and snapshot list call. loadSnapshot and saveSnapshot
     * treat null as not signed in. It is set by createGamesClient and cleared by onDisconnected2
     * and by signOut.
     */
    static SnapshotsClient gamesClient;
    private GoogleSignInClient signInClient;
    /**
     * Records which option set the current signInClient was built with, so that a later
     * loginConfig call with a different flag forces a rebuild.
     */
    private boolean extraScopesEnabled;
    /**
     * Overwritten by each public entry point that takes an Activity. Every getString message,
     * client lookup and startActivityForResult in this class uses whichever activity was stored
     * last.
     */
    Activity activity;
    /**
     * Holds the bytes of the most recent saveSnapshot call. The 9002 new-snapshot branch and the
     * 9004 branch of onActivityResult write these bytes rather than taking fresh data.
     */
    private byte[] pendingSaveData;
    /**
     * The file name openSnapshot uses when it is given no metadata, or metadata without a unique
     * name. loadGame, saveGame and the snapshot-list results replace it.
     */
    private String currentSaveName = "snapshotTemp";
    /**
     * Static. All leaderboard methods check only this field, not gamesClient, before calling the
     * leaderboard client.
     */
    static GoogleSignInAccount signedInAccount;
    /**
     * Started by loginGame only when loginTimeout is positive, and cancelled as soon as a 9001
     * sign-in result arrives.
     */
    private CountDownTimer loginTimer;
    /**
     * Zero or a negative value disables the timer. For example, 15 runs a countdown of 15 * 1000 =
     * 15000 ms.
     */
    private static int loginTimeout; //登录超时时间(秒)
    private NetCallBack saveCallBack;
    private NetCallBack loadCallBack;
    /**
     * Static and read again inside the silent sign-in failure listener, so the value that is
     * current when that listener runs decides whether the interactive sign-in is shown.
     */
    private static int loginType;//0：登录失败去显示登录,1：直接显示登录,2:登录过静默登录,未登录显示登录,
    // 3：先静默登录，失败不显示登录，4：先静默登录，失败再显示登录
    private GoogleGameManager() {

    }

    /**
     * Lazily creates the single instance under a lock on the class. Every caller shares its
     * fields, including activity, currentSaveName and both callbacks.
     */
    public static GoogleGameManager getInstance() {
        synchronized (GoogleGameManager.class) {
            if (instance == null) {
                instance = new GoogleGameManager();
            }
        }
        return instance;
    }


    /**
     * The activity field must already be set, because the message is built through
     * activity.getString. When the exception is not an ApiException, or is null, the status code stays 0 and
     * none of the snapshot-specific cases below match.
     */
    final void reportError(Exception e, String msg) {
        int statusCode = 0;
        if (e instanceof ApiException) {
            statusCode = ((ApiException) e).getStatusCode();
        }
        LogUtils.e("GoogleGameManager", activity.getString(R.string.status_exception_error, msg, statusCode, e));
        // Only these three status codes add an extra log line. Any other code, including the 0
        // used for non-API exceptions, ends after the error log above.
        switch (statusCode) {
            case 26570:
                LogUtils.i("GoogleGameManager", "Error: Snapshot not found");
                break;
            case 26572:
                LogUtils.i("GoogleGameManager", "Error: Snapshot contents unavailable");
                break;
            case 26575:
                LogUtils.i("GoogleGameManager", "Error: Snapshot folder unavailable");
                break;
        }
    }

    /**
     * Replaces the static client with one bound to the given account. Snapshot calls made after
     * this line use the new account.
     */
    private void createGamesClient(GoogleSignInAccount signedInAccount) {
        gamesClient = Games.getSnapshotsClient(activity, signedInAccount);
    }


    /**
     * Turns a sign-in result into a login report of type 2. The JSON carries id, name, email and
     * picture. When the account has no id, the player id is fetched asynchronously first, so
     * success is reported only from that listener. A null account becomes a login error.
     */
    private void onConnected2(GoogleSignInAccount googleSignInAccount) {
        LogUtils.d("GoogleGameManager", "onConnected(): connected to Google APIs");
        // This check runs before the login result is reported below, so a load or save started from
        // the login callback already has the new client. The check compares references, so a
        // different account object with the same identity still rebuilds the client. A null
        // account is stored as well.
        if (GoogleGameManager.signedInAccount != googleSignInAccount) {
            GoogleGameManager.signedInAccount = googleSignInAccount;

            // update the clients
            createGamesClient(googleSignInAccount);
        }
        if (googleSignInAccount != null) {
            // Binds Play Games popups to the current activity's window, so activity must already
            // be set. The sign-in entry points set it before they reach this method.
            Games.getGamesClient(activity, googleSignInAccount).setViewForPopups(activity.getWindow().getDecorView());
            LogUtils.d("GoogleGameManager", googleSignInAccount.getEmail() + googleSignInAccount.getDisplayName()
                    + googleSignInAccount.getId() + googleSignInAccount.getPhotoUrl());

            final String playerId = googleSignInAccount.getId();
            final JSONObject json = new JSONObject();
            try {
                json.put("id", playerId);
                json.put("name", googleSignInAccount.getDisplayName());
                json.put("email", googleSignInAccount.getEmail());
                json.put("picture", googleSignInAccount.getPhotoUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.e("Games", "getPlayersClient");
            // With an empty account id, the login report waits for getCurrentPlayerId, and the
            // fetched id replaces the empty one in the JSON built above.
            if (TextUtils.isEmpty(playerId)) {
                //id为空时单独获取playerId
                Games.getPlayersClient(activity, googleSignInAccount)
                        .getCurrentPlayerId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String playerId2 = task.getResult();
                            LogUtils.d("GoogleGameManager", "playerId--" + playerId2);
                            try {
                                json.put("id", task.getResult());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoginUtils.getLoginSuccess(json, 2);
                        } else {
                            LoginUtils.getLoginError("GoogleGame登录获取用户信息失败,请登出后重新登录", 2);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e("GoogleGameManager", e.getMessage());
                        LoginUtils.getLoginError("GoogleGame登录获取用户信息失败,请登出后重新登录", 2);
                    }
                });
            } else {
                // The JSON already holds a non-empty id here, so success is reported at once on
                // the calling thread.
                LoginUtils.getLoginSuccess(json, 2);
            }
        } else {
            LoginUtils.getLoginError("GoogleGame登录获取用户信息失败", 2);
        }

    }

    /**
     * Clears only gamesClient. signedInAccount keeps its value, so the leaderboard methods, which
     * test only signedInAccount, are not stopped by this.
     */
    private void onDisconnected2() {
        LogUtils.d("GoogleGameManager", "onDisconnected()");
        gamesClient = null;
    }

    // Resolves an open conflict by keeping the most recently modified snapshot, retrying up to 20 times
    private Task<Snapshot> resolveSnapshotConflicts(final DataOrConflict<Snapshot> result, final int retryCount) {
        // The first call comes from handleOpenResult with retryCount already at 1. Each round that
        // is still in conflict recurses with retryCount + 1, and at 20 the next conflicting round
        // throws, which fails the task. A non-conflicting result ends the chain.
        if (result.isConflict()) {
            final SnapshotConflict conflictData = result.getConflict();
            Task<Snapshot> res;
            Snapshot servSnap = conflictData.getSnapshot();
            Snapshot localSnap = conflictData.getConflictingSnapshot();
            // Takes the client for the last signed-in account from GoogleSignIn rather than using
            // the static gamesClient.
            final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
            Snapshot resolvedSnapshot;
            // A local snapshot wins only when it is strictly newer. For example, server 1000
            // against local 2000 keeps local, while equal timestamps keep the server copy.
            if (servSnap.getMetadata().getLastModifiedTimestamp() < localSnap.getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = localSnap;
            } else {
                resolvedSnapshot = servSnap;
            }

            // The resolve call may itself return another conflict, so its result goes back into
            // this method. task.getResult rethrows when the resolve failed, which fails the
            // returned chain.
            res = snapshotsClient.resolveConflict(conflictData.getConflictId(), resolvedSnapshot).continueWithTask(new Continuation<DataOrConflict<Snapshot>, Task<Snapshot>>() {
                @Override
                public Task<Snapshot> then(Task<DataOrConflict<Snapshot>> task) throws Exception {
                    LogUtils.e("GoogleGameManager", "存档冲突--resolve snapshot conflicts");
                    if (retryCount < 20) {  // Try again
                        return resolveSnapshotConflicts(task.getResult(), retryCount + 1);
                    } else {
                        throw new Exception("Could not resolve snapshot conflicts");
                    }
                }

            });

            return res;
        } else {
            // There was no conflict: result contains the snapshot
            TaskCompletionSource<Snapshot> direct = new TaskCompletionSource<>();
            direct.setResult(result.getData());
            return direct.getTask();
        }
    }

    // Reopens the snapshot and resolves the conflict with the given id
    private Task<DataOrConflict<Snapshot>> resolveConflict(final int requestCode, final String conflictId, final int retryCount, SnapshotMetadata meta) {
        // Resolve the conflict using the snapshot selected by the user
        LogUtils.i("GoogleGameManager", "Resolving conflict retry count = " + retryCount + " conflictid = " + conflictId);

        // Reopens the snapshot from meta and passes the data from that open to the coordinator's
        // resolve with the given conflict id. A success goes through handleOpenResult with the
        // same request code. A returned snapshot re-enters onActivityResult with RESULT_OK and
        // only snapshotmeta in the intent, so conflictId reads as null and the 9005 or 9004 branch
        // loads or saves plainly.
        return openSnapshot(meta).continueWithTask(new Continuation<DataOrConflict<Snapshot>, Task<DataOrConflict<Snapshot>>>() {
            @Override
            public Task<DataOrConflict<Snapshot>> then(Task<DataOrConflict<Snapshot>> task) throws Exception {
                return SnapshotCoordinator.getInstance().resolveConflict(gamesClient,
                        conflictId,
                        task.getResult().getData())
                        .addOnCompleteListener(new OnCompleteListener<DataOrConflict<Snapshot>>() {
                            @Override
                            public void onComplete(Task<DataOrConflict<Snapshot>> task) {
                                if (task.isSuccessful()) {
                                    // Resolve was successful.
                                    Snapshot snapshot = handleOpenResult(requestCode, task.getResult(), retryCount);
                                    LogUtils.d("GoogleGameManager", "resolved snapshot conflict - snapshot is " + snapshot);

                                    if (snapshot != null) {
                                        final Intent i = new Intent("");
                                        // The 9004 and 9005 branches read this extra back with
                                        // getParcelableExtra, so the key must match the one those
                                        // branches test with hasExtra.
                                        i.putExtra("snapshotmeta", snapshot.getMetadata().freeze());
                                        onActivityResult(requestCode, Activity.RESULT_OK, i);
                                    }
                                } else {
                                    // There was an error opening the file.
                                    reportError(task.getException(), "There was a problem opening a file for resolving the conflict!");
                                }
                            }
                        });
            }
        });
    }

    /**
     * @brief opens a snapshot using the snapshot metadata provided, or, if no
     * metadata is provided, using the filename.
     */
    private Task<DataOrConflict<Snapshot>> openSnapshot(SnapshotMetadata metadata) {
        // Metadata whose unique name is null is handled as if no metadata had been passed, and the
        // open falls back to currentSaveName.
        final boolean hasMetadata = (metadata != null && metadata.getUniqueName() != null);
        final SnapshotMetadata meta = metadata;

        if (hasMetadata) {
            LogUtils.i("GoogleGameManager", "Opening snapshot using metadata: " + meta);
        } else {
            LogUtils.i("GoogleGameManager", "Opening snapshot using currentSaveName: " + currentSaveName);
        }

        final String fileName = hasMetadata ? metadata.getUniqueName() : currentSaveName;

        // Wait for the file to close, then open the snapshot or create a new one
        return SnapshotCoordinator.getInstance()
                .waitForClosed(fileName)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reportError(e, "There was a problem waiting for the file to close!");
                        LogUtils.e("GoogleGameManager", "There was a problem waiting for the file to close!" + e.getMessage());
                    }

                })
                .continueWithTask(new Continuation<Result, Task<DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<DataOrConflict<Snapshot>> then(Task<Result> task) throws Exception {
                        // Either open a snapshot with metadata if we have it, or by filename
                        Task<DataOrConflict<Snapshot>> res = null;

                        if (hasMetadata) {
                            // Both branches use the static gamesClient. The callers loadSnapshot
                            // and saveSnapshot check it for null before they get here.
                            res = SnapshotCoordinator.getInstance().open(gamesClient, meta);
                        } else {
                            res = SnapshotCoordinator.getInstance().open(gamesClient, fileName, true);
                        }

                        // In either case, attach a handler for when the data is loaded.
                        res = res.addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {
                                //had a problem opening the file
                                LogUtils.e("GoogleGameManager", e.getMessage());
                                reportError(e, hasMetadata ? activity.getString(R.string.error_opening_metadata) :
                                        activity.getString(R.string.error_opening_filename));
                            }
                        });

                        return res;
                    }

                })
                ;


    }

    /**
     * Expects a snapshot that is open and not in conflict. It writes data into its contents,
     * stamps the description with the current time, and has the coordinator commit and close it.
     * The returned task completes with the new metadata or fails with the commit error.
     */
    private Task<SnapshotMetadata> commitSnapshot(final Snapshot result, final byte[] data) {

        // Set the data payload for the snapshot
        result.getSnapshotContents().writeBytes(data);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();
        return SnapshotCoordinator.getInstance().commitAndClose(gamesClient, result, metadataChange);

    }


    /**
     * Opens by metadata or by currentSaveName and, with no conflict, reads the whole contents as a
     * string. It sends Unity a loadGame message with Code 200 and the data, passes the same string
     * to loadCallBack, and then discards the snapshot. Every failure sends Code -1, and a missing
     * client sends Code -2.
     */
    void loadSnapshot(final SnapshotMetadata metadata) {
        if (gamesClient == null) {
            // This message carries its text under Msg, while the -1 load messages below put theirs
            // under Data.
            UnityPlayerBridge.sendMsg("PottingMobile", "loadGame", "{\"Code\":-2,\"Msg\":\"google game未登录\"}");
            if (loadCallBack != null)
                loadCallBack.failed("google game未登录");
            // reportError reads activity.getString, so a load started before any activity was
            // stored fails at this line.
            reportError(new NullPointerException(), activity.getString(R.string.write_snapshot_error));
            return;
        }
        openSnapshot(metadata).addOnSuccessListener(new OnSuccessListener<DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(DataOrConflict<Snapshot> result) {
                // Request code 9005 is passed so that a conflict is only resolved and discarded.
                // The load is not redone automatically, unlike a save under 9004.
                Snapshot snapshot = handleOpenResult(9005, result, 0);
                if (snapshot == null) {
                    // Conflict needs resolution before unpacking file.
                    LogUtils.w("GoogleGameManager", "Conflict was not resolved automatically, waiting for user to resolve.");
                    UnityPlayerBridge.sendMsg("PottingMobile", "loadGame", "{\"Code\":-1,\"Data\":\"拉取存档失败,存档不存在\"}");
                    if (loadCallBack != null)
                        loadCallBack.failed("拉取存档失败,存档不存在");

                } else {
                    try {
                        // Decodes with the platform default charset, the same one saveGame used
                        // through values.getBytes, so text written and read on the same platform
                        // comes back unchanged.
                        String data = new String(snapshot.getSnapshotContents().readFully());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Code", 200);
                        jsonObject.put("Data", data);
                        UnityPlayerBridge.sendMsg("PottingMobile", "loadGame", jsonObject.toString());
                        if (loadCallBack != null)
                            loadCallBack.success(data);
                        LogUtils.i("GoogleGameManager", "Snapshot loaded:" + jsonObject.toString());
                    } catch (IOException | JSONException e) {
                        LogUtils.e("GoogleGameManager", "Error while reading snapshot contents: " + e.getMessage());
                        UnityPlayerBridge.sendMsg("PottingMobile", "loadGame", "{\"Code\":-1,\"Data\":\"拉取存档失败\"}");
                        if (loadCallBack != null)
                            loadCallBack.failed(e.getMessage());
                    }
                    // Runs whether reading succeeded or failed, closing the snapshot without
                    // writing so that a later waitForClosed on this file can complete.
                    SnapshotCoordinator.getInstance().discardAndClose(gamesClient, snapshot)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    reportError(e, "There was a problem discarding the snapshot!");
                                    LogUtils.e("GoogleGameManager", "There was a problem discarding the snapshot!" + e.getMessage());
                                }

                            });
                }
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e("GoogleGameManager", "Error while reading snapshot contents: " + e.getMessage());
                UnityPlayerBridge.sendMsg("PottingMobile", "loadGame", "{\"Code\":-1,\"Data\":\"拉取存档失败\"}");
                if (loadCallBack != null)
                    loadCallBack.failed(e.getMessage());
            }

        });


    }

    /**
     * Load a simple game file from the Saved Game service
     */
    public void loadGame(Activity activity, String fileName) {
        // Stores the activity and file name before loading, because loadSnapshot(null) opens by
        // currentSaveName. For example, loadGame(act, "slot1") opens "slot1".
        this.activity = activity;
        currentSaveName = fileName;
        loadSnapshot(null);
    }

    /**
     * @param leaderBoardid       排行榜ID
     * @param defaultLeaderboards 展示方式 默认为永久 time_span=2  0=日,1=周
     */
    public void loadLeaderBoard(String leaderBoardid, int defaultLeaderboards) {
        // Same as the three-argument overload with no callback, so results reach only Unity.
        loadLeaderBoard(leaderBoardid, defaultLeaderboards, null);
    }

    /**
     * @brief 登录配置
     */
    public void loginConfig(int timeOut, boolean withExtras) {
        // Takes effect at the next loginGame or loginSilently. A changed withExtras forces
        // signInClient to be rebuilt there, and timeOut only drives the countdown started by
        // loginGame.
        signInWithExtras = withExtras;
        loginTimeout = timeOut;
    }

    /**
     * Builds the sign-in client if needed, launches the sign-in intent with request code 9001,
     * whose result comes back through onActivityResult, and optionally starts a countdown that
     * closes GoogleGameActivity when it runs out.
     */
    public void loginGame(final Activity acitivity) {
        this.activity = acitivity;
        //获取配置
        if (signInClient == null || extraScopesEnabled != signInWithExtras) {
            extraScopesEnabled = signInWithExtras;
            if (extraScopesEnabled) {
                signInClient = GoogleSignIn.getClient(acitivity,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestScopes(Drive.SCOPE_APPFOLDER)
                                .b()
                                .e()
                                .build());
            } else {
                signInClient = GoogleSignIn.getClient(acitivity,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestScopes(Drive.SCOPE_APPFOLDER)
                                .build());
            }
        }
        acitivity.startActivityForResult(signInClient.getSignInIntent(), 9001);

        if (loginTimeout > 0) {
            // Ticks are ignored, and only onFinish acts. Any exception from closing the activity
            // is swallowed, so a timeout never reaches the caller as an error.
            loginTimer = new CountDownTimer(loginTimeout * 1_000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        LogUtils.d("GoogleGameManager", "倒计时结束");
                        GoogleGameActivity.finishActivity(acitivity, GoogleGameManager.this);
                    } catch (Exception e) {

                    }
                }
            }.start();
        }
    }


    /**
     * Uses login type 0, which is silent sign-in that falls back to interactive sign-in only when
     * the failure has status code 4.
     */
    public void loginSilently(final Activity activity) {
        loginSilently(activity, 0);
    }

    /**
     * @param loginType 0：登录失败去显示登录,1：直接显示登录,2:登录过静默登录,未登录显示登录,
     *                  3：先静默登录，失败不显示登录，4：先静默登录，失败再显示登录
     */
    public void loginSilently(final Activity activity, final int loginType) {
        // Type 1 goes straight to interactive sign-in. Type 2 does so only when SPUtils holds no
        // stored string under key GoogleGameManager. All other values go on to silent sign-in, and
        // on failure only types 0 and 4 fall back to interactive sign-in. For example, type 3 with
        // no cached account ends in a login error.
        GoogleGameManager.loginType = loginType;
        this.activity = activity;
        if (loginType == 1) {
            LogUtils.d("GoogleGameManager", "loginType=1: 显示登录");
            GoogleGameActivity.loginGame(activity, GoogleGameManager.this);
            return;
        } else if (loginType == 2) {
            LogUtils.d("GoogleGameManager", "loginType=2: 本地存储是否登录状态，未登录去显示登录；登录过静默登录");
            String storedUserId = SPUtils.getInstance().getString("GoogleGameManager", "");
            if (TextUtils.isEmpty(storedUserId)) {
                GoogleGameActivity.loginGame(activity, GoogleGameManager.this);
                return;
            }
        } else if (loginType == 3) {
            LogUtils.d("GoogleGameManager", "loginType=3: 静默登录");
        } else if (loginType == 4) {
            LogUtils.d("GoogleGameManager", "loginType=4: 先静默登录，失败去显示登录");
        } else if (loginType == 0) {
            LogUtils.d("GoogleGameManager", "loginType=0: 先静默登录，登录失效去显示登录");
        }
        //获取配置
        if (signInClient == null || extraScopesEnabled != signInWithExtras) {
            extraScopesEnabled = signInWithExtras;
            if (extraScopesEnabled) {
                signInClient = GoogleSignIn.getClient(activity,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestScopes(Drive.SCOPE_APPFOLDER)
                                .b()
                                .e()
                                .build());
            } else {
                signInClient = GoogleSignIn.getClient(activity,

                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestScopes(Drive.SCOPE_APPFOLDER)
                                .build());
            }
        }
        // The completion listener is bound to the activity, while the failure listener is not. On
        // failure, both run: the first clears gamesClient and the second may still connect through
        // the last signed-in account.
        signInClient.silentSignIn()
                .addOnCompleteListener(activity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    // The signed in account is stored in the task's result.
                                    LogUtils.d("GoogleGameManager", "signInSilently(): success");
                                    GoogleSignInAccount signedInAccount = task.getResult();
                                    onConnected2(signedInAccount);
                                } else {
                                    LogUtils.e("GoogleGameManager", "signInSilently(): failure", task.getException());
                                    onDisconnected2();
                                }
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A cached account from an earlier sign-in is treated as a successful
                        // login even though silent sign-in failed.
                        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                        if (signedInAccount != null) {
                            onConnected2(signedInAccount);
                        } else {
                            LogUtils.e("GoogleGameManager", e.getMessage());
                            // Casts the failure to ApiException to read its status. Interactive
                            // sign-in is opened for status 4 under type 0, or for any failure
                            // under type 4.
                            if (((ApiException) e).getStatusCode() == 4
                                    && GoogleGameManager.loginType == 0) {
                                GoogleGameActivity.loginGame(activity, GoogleGameManager.this);
                                return;
                            } else if (GoogleGameManager.loginType == 4) {
                                GoogleGameActivity.loginGame(activity, GoogleGameManager.this);
                                return;
                            }

                            //其他失败
                            LoginUtils.getLoginError("GoogleGame登录获取用户信息失败" + e.getMessage(), 2);
                        }
                    }

                });
    }


    /**
     * Routes activity results by request code. TIME_OUT reports a timeout, 9001 completes sign-in,
     * 9002 and 9003 handle snapshot-list choices, and 9005 and 9004 load or save again, resolving
     * a conflict first when the intent carries a conflictId. Any other code, including the
     * leaderboard screen's 1001, is ignored.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == TIME_OUT) {
            LoginUtils.getLoginError("GoogleGame登录获取用户信息超时", 2);
        } else if (requestCode == 9001) {
            if (loginTimer != null) {
                // Cancelling stops the countdown from closing the activity after sign-in has
                // already answered.
                loginTimer.cancel();
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            // The login callback run by onConnected2 may replace activity, so keep this one
            final Activity signInActivity = activity;
            try {
                // getResult(ApiException.class) throws ApiException when sign-in failed, which sends control to the
                // catch below.
                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                onConnected2(signedInAccount);
                //登录成功：finish掉登录检查的Activity
                if (signInActivity != null)
                    signInActivity.finish();
            } catch (ApiException e) {
                String message = e.getMessage();

                if (message == null || message.isEmpty()) {
                    LogUtils.e("There was an issue with sign in. Please try again later");
                } else {
                    LogUtils.e(message);
                }
                // Clears the client before reporting the error, so loads and saves that follow
                // answer with Code -2.
                onDisconnected2();
                LoginUtils.getLoginError("GoogleGame登录获取用户信息失败" + message, 2);
                if (signInActivity != null)
                    signInActivity.finish();
            }
        } else if (requestCode == 9002) {
            // The response code is not checked here; only the extras decide. A chosen snapshot is
            // loaded by its metadata, and a new-snapshot request saves pendingSaveData under a
            // fresh name.
            if (intent != null) {
                if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    // Load a snapshot.
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    currentSaveName = snapshotMetadata.getUniqueName();
                    loadSnapshot(snapshotMetadata);
                } else if (intent.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                    // Create a new snapshot named with a unique string
                    String unique = Long.toString(System.currentTimeMillis());
                    // For example, a clock value of 12345 ms gives the name snapshotTemp-12345.
                    currentSaveName = "snapshotTemp-" + unique;
                    saveSnapshot(null, pendingSaveData);

                }
            }
        } else if (requestCode == 9003) {
            //getSelectSnapshotIntent
            LogUtils.d("GoogleGameManager", "Selected a snapshot!");
            if (responseCode == Activity.RESULT_OK) {
                // Only a RESULT_OK response that carries snapshotmeta leads to a load; a missing
                // extra is just logged.
                if (intent != null && intent.hasExtra("snapshotmeta")) {
                    // Load a snapshot.
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("snapshotmeta");
                    currentSaveName = snapshotMetadata.getUniqueName();
                    LogUtils.d("GoogleGameManager", "ok - loading " + currentSaveName);
                    loadSnapshot(snapshotMetadata);
                } else {
                    LogUtils.w("GoogleGameManager", "Expected snapshot metadata but found none.");
                }
            }
        } else if (requestCode == 9005) {
            LogUtils.d("GoogleGameManager", "Loading a snapshot" + " resultCode = " + responseCode);
            if (responseCode == Activity.RESULT_OK) {
                if (intent != null && intent.hasExtra("snapshotmeta")) {
                    String conflictId = intent.getStringExtra("conflictId");
                    // When the intent has no retrycount extra the count is 20. The intents built
                    // inside this class carry only snapshotmeta and have no conflictId, so they go
                    // straight to loadSnapshot.
                    int retryCount = intent.getIntExtra("retrycount", 20);
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("snapshotmeta");
                    if (conflictId == null) {
                        loadSnapshot(snapshotMetadata);

                    } else {
                        LogUtils.d("GoogleGameManager", "resolving " + snapshotMetadata);
                        // Load a snapshot with conflict id.
                        resolveConflict(requestCode, conflictId, retryCount, snapshotMetadata);
                    }
                }
            }

        } else if (requestCode == 9004) {

            // Mirrors the 9005 branch but saves. It writes pendingSaveData, which still holds the
            // bytes of the save that hit the conflict.
            if (responseCode == Activity.RESULT_OK) {
                if (intent != null && intent.hasExtra("snapshotmeta")) {
                    String conflictId = intent.getStringExtra("conflictId");
                    int retryCount = intent.getIntExtra("retrycount", 20);
                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra("snapshotmeta");

                    if (conflictId == null) {
                        saveSnapshot(snapshotMetadata, pendingSaveData);
                    } else {
                        LogUtils.d("GoogleGameManager", "resolving " + snapshotMetadata);
                        // Load a snapshot with conflict id.
                        resolveConflict(requestCode, conflictId, retryCount, snapshotMetadata);
                    }
                }
            }
        }
    }

    /**
     * @return nullable Snapshot so caller should check for null.
     */
    Snapshot handleOpenResult(int requestCode, DataOrConflict<Snapshot> result, int retryCount) {
        // Incremented before use, so a first call with 0 passes 1 to resolveSnapshotConflicts.
        retryCount++;
        // If there is a conflict - then resolve it.
        if (result.isConflict()) {
            // Conflict: Try to resolve. This implementation keeps the latest modified data
            LogUtils.i("GoogleGameManager", "Open resulted in a conflict!");
            Task<Snapshot> conflictResolutionTask = resolveSnapshotConflicts(result, retryCount);
            // On a conflict, the resolved snapshot is discarded once resolution completes, and
            // under request code 9004 its metadata is sent back through onActivityResult, which
            // reopens and writes it.
            conflictResolutionTask.addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                @Override
                public void onComplete(Task<Snapshot> task) {
                    try {
                        // getResult throws when resolution failed. That exception is caught below
                        // and only logged, and the caller has already been given null. A load
                        // reports that null as Code -1; a save is written once resolved.
                        if (task != null && task.getResult() != null) {
                            //现在这里发生冲突了，自生是没有冲突的，因此需要删除
                            SnapshotCoordinator.getInstance().discardAndClose(gamesClient, task.getResult()).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    reportError(e, "There was a problem discarding the snapshot!");
                                    LogUtils.e("GoogleGameManager", "There was a problem discarding the snapshot!" + e.getMessage());
                                }

                            });
                            // A save goes on into the resolved snapshot, the way a resolution
                            // the user chose does.
                            if (requestCode == 9004) {
                                // The snapshot is discarded just above, before this re-entry
                                // reopens the file through openSnapshot, which first waits for it
                                // to close.
                                final Intent i = new Intent("");
                                i.putExtra("snapshotmeta", task.getResult().getMetadata().freeze());
                                onActivityResult(requestCode, Activity.RESULT_OK, i);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("GoogleGameManager", "The conflict that was being resolved doesn't exist");

                    }
                }

            });

            return null; // the conflict is resolved asynchronously
        } else {
            // There was no conflict, so return the result of the source.
            return result.getData(); // go ahead and return it
        }

    }


    /**
     * Does nothing until signInClient has been created by a sign-in call. The returned task is not
     * observed.
     */
    public void revokeAccess() {
        if (signInClient != null) {
            signInClient.revokeAccess();
        }
    }

    /**
     * Stores bytes as pendingSaveData, opens the target, and when there is no conflict commits the
     * bytes and sends Unity a saveGame message with Code 200 or -1, plus the matching saveCallBack
     * call. A missing client sends Code -2. A conflicting open is finished later through
     * onActivityResult with 9004.
     */
    void saveSnapshot(final SnapshotMetadata metadata,
                      final byte[] bytes) {

        pendingSaveData = bytes;  // used again when a new snapshot is requested from the snapshot list
        if (gamesClient == null) {
            UnityPlayerBridge.sendMsg("PottingMobile", "saveGame", "{\"Code\":-2,\"Msg\":\"google game未登录\"}");
            if (saveCallBack != null)
                saveCallBack.failed("google game未登录");
            // As in loadSnapshot, this error path needs activity to be set, because reportError
            // and getString both use it.
            reportError(new NullPointerException(), activity.getString(R.string.write_snapshot_error));
            return;
        }

        openSnapshot(metadata).addOnCompleteListener(new OnCompleteListener<DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(Task<DataOrConflict<Snapshot>> task) {
                DataOrConflict<Snapshot> result = null;
                try {
                    // Get an unresolved result family from the completed task.
                    result = task.getResult();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    UnityPlayerBridge.sendMsg("PottingMobile", "saveGame", "{\"Code\":-1,\"Msg\":\"存档失败\"}");
                    if (saveCallBack != null)
                        saveCallBack.failed(task.getException().toString());
                    reportError(task.getException(), activity.getString(R.string.write_snapshot_error));
                    return;
                }

                // the handleOpenResult() method will also call resolveSnapshotConflicts() if necessary
                Snapshot snapshot = handleOpenResult(9004, result, 0);
                // Nothing is sent to Unity yet. The message comes from the save that re-enters
                // after resolution.
                if (snapshot == null) {
                    return;
                }
                LogUtils.d("GoogleGameManager", "Writing data to snapshot: " + snapshot.getMetadata().getUniqueName());

                // Writes the bytes passed to this call. Here they are the same array just stored
                // in pendingSaveData.
                commitSnapshot(snapshot, bytes)
                        .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(Task<SnapshotMetadata> task) {
                                if (task.isSuccessful()) {
                                    LogUtils.i("GoogleGameManager", "Snapshot saved!");
                                    //Save OK, notify user
                                    UnityPlayerBridge.sendMsg("PottingMobile", "saveGame", "{\"Code\":200,\"Msg\":\"存档成功\"}");
                                    if (saveCallBack != null)
                                        saveCallBack.success("存档成功");
                                } else {
                                    UnityPlayerBridge.sendMsg("PottingMobile", "saveGame", "{\"Code\":-1,\"Msg\":\"存档失败\"}");
                                    if (saveCallBack != null)
                                        saveCallBack.failed(task.getException().toString());
                                    reportError(task.getException(), activity.getString(R.string.write_snapshot_error));
                                }
                            }

                        });
            }


        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                UnityPlayerBridge.sendMsg("PottingMobile", "saveGame", "{\"Code\":-1,\"Msg\":\"存档失败\"}");
                if (saveCallBack != null)
                    saveCallBack.failed(e.toString());
                reportError(e, activity.getString(R.string.write_snapshot_error));
            }

        });
    }

    /**
     * @brief 存档
     */
    public void saveGame(Activity activity, String saveName, String values) {
        // Stores the activity and save name, then encodes values with the platform default
        // charset. For example, saveGame(act, "slot1", "{}") writes 2 bytes to "slot1".
        this.activity = activity;
        currentSaveName = saveName;
        saveSnapshot(null, values.getBytes());
    }

    public void setLoadCallBack(NetCallBack loadCallBack) {
        // Kept until replaced and shared by every later load, including loads started from
        // onActivityResult.
        this.loadCallBack = loadCallBack;
    }

    public void setSaveCallBack(NetCallBack saveCallBack) {
        // Kept until replaced and shared by every later save, including the saves that re-enter
        // after a conflict or a new-snapshot choice.
        this.saveCallBack = saveCallBack;
    }

    /**
     * @brief 显示默认排行
     */
    public void showLeaderBoard() {
        // Returns without any report when no activity or account is stored. The leaderboard screen
        // is launched with 1001, a code onActivityResult does not handle.
        if (activity == null || signedInAccount == null) {
            return;
        }
        Games.getLeaderboardsClient(activity, signedInAccount)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, 1001);
                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reportError(e, activity.getString(R.string.leaderboards_exception));
                    }

                });
    }


    /**
     * @brief 显示存档列表
     */
    public void showSnapshots(String title, boolean allowCreateSnapshot, boolean allowDeleteSnapshot) {

        // Asks the coordinator for the snapshot picker with the given title and create or delete
        // permissions. The choice returns as request code 9002 and is handled in onActivityResult.
        SnapshotCoordinator.getInstance().getSelectSnapshotIntent(gamesClient, title, allowCreateSnapshot, allowDeleteSnapshot, 5)
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful())
                            activity.startActivityForResult(task.getResult(), 9002);
                        else
                            reportError(task.getException(), activity.getString(R.string.show_snapshots_error));
                    }
                });


    }

    /**
     * @brief 注销
     */
    public void signOut(Activity activity) {
        // The Unity "signOut" message is sent whether or not sign-out succeeded. gamesClient and
        // signedInAccount are cleared once it completes, so later calls act as signed out.
        if (signInClient != null) {
            signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    LogUtils.d("singOut--");
                    gamesClient = null;
                    signedInAccount = null;
                    UnityPlayerBridge.sendMsg("PottingMobile", "signOut", "onComplete");
                }
            });
        }
    }

    /**
     * @brief 提交排行分数
     */
    public void submitLeaderBoardScore(String leaderboardId, long scoreToSubmit) {
        // The score is submitted without waiting for or reporting any result, and the method
        // returns silently when not signed in.
        if (activity == null || signedInAccount == null) {
            return;
        }
        Games.getLeaderboardsClient(activity, signedInAccount).submitScore(leaderboardId, scoreToSubmit);
    }


    /**
     * Loads the signed-in player's own score for one leaderboard and sends it to Unity as
     * PlayerLeaderboardScore JSON with DisplayRank, DisplayScore, Rank, RawScore, DisplayName and
     * IconImageUrl. Every failure sends Unity an empty string and gives the callback a failure.
     */
    public void loadLeaderBoard(String leaderBoardid, int defaultLeaderboards, NetCallBack callBack) {
        if (activity == null || signedInAccount == null) {
            if (callBack != null)
                callBack.failed("null");
            return;
        }
        // Any time span outside 0 to 2 falls back to 2. For example, 5 becomes 2, while 1 is kept.
        if (!(defaultLeaderboards == 0 || defaultLeaderboards == 1
                || defaultLeaderboards == 2)) {
            defaultLeaderboards = 2;
        }
        Task<AnnotatedData<LeaderboardScore>> task = Games.getLeaderboardsClient(activity, signedInAccount)
                .loadCurrentPlayerLeaderboardScore(leaderBoardid, defaultLeaderboards, 0);
        task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onComplete(Task<AnnotatedData<LeaderboardScore>> task) {
                try {
                    // A failed task makes getResult throw. The outer catch only prints the stack
                    // trace, and the failure listener below sends Unity an empty string and the
                    // callback the failure. A player without a score gets the same answers.
                    if (task.getResult() != null) {
                        // Unwraps the score from the annotated result. A null value means there is
                        // nothing to report and takes the else branch.
                        final LeaderboardScore lls = task.getResult().get();
                        if (lls != null) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("DisplayRank", lls.getDisplayRank());
                                jsonObject.put("DisplayScore", lls.getDisplayScore());
                                jsonObject.put("Rank", lls.getRank());
                                jsonObject.put("RawScore", lls.getRawScore());
                                jsonObject.put("DisplayName", lls.getScoreHolderDisplayName());
                                jsonObject.put("IconImageUrl", lls.getScoreHolderIconImageUrl());
                                LogUtils.d("PlayerLeaderboardScore", jsonObject.toString());
                                UnityPlayerBridge.sendMsg("PottingMobile", "PlayerLeaderboardScore", jsonObject.toString());
                                if (callBack != null)
                                    callBack.success(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The callback's failure text is the JSON built so far, which may
                                // hold only some of the fields.
                                UnityPlayerBridge.sendMsg("PottingMobile", "PlayerLeaderboardScore", "");
                                if (callBack != null)
                                    callBack.failed(jsonObject.toString());
                            }
                        } else {
                            UnityPlayerBridge.sendMsg("PottingMobile", "PlayerLeaderboardScore", "");
                            if (callBack != null)
                                callBack.failed("null");
                        }
                    } else {
                        UnityPlayerBridge.sendMsg("PottingMobile", "PlayerLeaderboardScore", "");
                        if (callBack != null)
                            callBack.failed("null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                UnityPlayerBridge.sendMsg("PottingMobile", "PlayerLeaderboardScore", "");
                if (callBack != null)
                    callBack.failed(e.toString());
                // Passes an empty message, so the error log shows only the status code and the
                // exception.
                reportError(e, "");
            }

        });
    }

    /**
     * @param leaderBoardid       排行榜ID
     * @param defaultLeaderboards 展示方式 默认为永久 time_span=2  0=日,1=周
     */
    public void showLeaderBoard(String leaderBoardid, int defaultLeaderboards) {
        // Shows a single leaderboard for the given time span, with the same fallback to 2 as
        // loadLeaderBoard. It returns without any report when no activity or account is stored.
        if (activity == null || signedInAccount == null) {
            return;
        }
        if (!(defaultLeaderboards == 0 || defaultLeaderboards == 1
                || defaultLeaderboards == 2)) {
            defaultLeaderboards = 2;
        }

        //指定 LEADERBOARDS_REQUEST_CODE=1001
        Games.getLeaderboardsClient(activity, signedInAccount)
                .getLeaderboardIntent(leaderBoardid, defaultLeaderboards, 0)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, 1001);
                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reportError(e, activity.getString(R.string.leaderboards_exception));
                    }
                });
    }
}
