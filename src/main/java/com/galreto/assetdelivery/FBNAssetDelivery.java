/*
 * Bridges Play asset delivery to native code: static entry points hop onto the activity's UI
 * thread and call a lazily built singleton that wraps an AssetPackManager. Fetches, state queries,
 * removals and listener updates end in one of the four native callbacks, with pack states split
 * between downloadStateCallback and assetPackStateCallback. Pack names passed to fetchPack are
 * kept in assetPackList so that, after the user accepts the cellular-data confirmation,
 * fetchPacksList can fetch every recorded pack that still has no location. setActivity must run
 * before any other call, because the constructor and every static entry point dereference
 * mActivity.
 */
package com.galreto.assetdelivery;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.WAITING_FOR_WIFI;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public class FBNAssetDelivery {

	/**
	 * Request code passed to requestPermissions; the grant result comes back to the activity's
	 * permission callback under this code.
	 */
	public final static int REQUEST_WRITE_PERMISSION = 0x0000006F;
	private static final String TAG = "five-bn:assets";
	private static volatile FBNAssetDelivery INSTANCE = null;
	/**
	 * Static and set only through setActivity; a later setActivity does not rebuild the singleton,
	 * so the manager and dialog created earlier stay bound to the first activity.
	 */
	private static Activity mActivity;
	/**
	 * Pack names requested through fetchPack and not yet cancelled or removed. Copy-on-write so
	 * fetchPacksList can iterate while other calls add or remove names; adding a name twice keeps
	 * one entry.
	 */
	private Set<String> assetPackList;
	/**
	 * Keeps a second cellular confirmation from being opened while one is pending; cleared when
	 * that dialog succeeds or fails, and at the start of each fetchPack.
	 */
	private boolean waitForWifiConfirmationShown = false;
	private AssetPackManager assetPackManager;
	private FBNProgressDialog dialog = null;
	/**
	 * Ensures the state listener is registered with the manager at most once, whether fetchPack or
	 * fetchPacksList gets there first.
	 */
	private boolean bRegisterListeren = false;
	/**
	 * Receives progress updates for every pack the manager tracks and forwards each to native
	 * downloadStateCallback, first asking for cellular confirmation when a pack is waiting for
	 * Wi-Fi.
	 */
	AssetPackStateUpdateListener assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
		@Override
		public void onStateUpdate(AssetPackState assetPackState) {

			if( assetPackState.status() == WAITING_FOR_WIFI)
			{
				showWifiConfirmationDialog();
			}

					Log.d(TAG, "download status: " + assetPackState.status()
							+
							", name: " + assetPackState.name()
							+
							", errorCode: " + assetPackState.errorCode()
							+
							", bytesDownloaded: "+ assetPackState.bytesDownloaded()
							+
							", totalBytesToDownload: "+ assetPackState.totalBytesToDownload()
							+
							", transferProgressPercentage: "+ assetPackState.transferProgressPercentage()
					);

					downloadStateCallback(assetPackState.status(),
							assetPackState.errorCode(),
							assetPackState.bytesDownloaded(),
							assetPackState.totalBytesToDownload(),
							assetPackState.transferProgressPercentage(),
							assetPackState.name());

		}
	};

	/**
	 * The manager takes the application context so it does not hold the activity, while the dialog
	 * needs the activity itself. Throws if setActivity has not been called, since mActivity is
	 * dereferenced.
	 */
	private FBNAssetDelivery() {
		if (null == assetPackManager)
			assetPackManager = AssetPackManagerFactory.getInstance(mActivity.getApplicationContext());
		if (null == dialog)
			dialog = new FBNProgressDialog(mActivity);

		assetPackList = new CopyOnWriteArraySet<String>();
	}

	/**
	 * Double-checked locking; INSTANCE is volatile so a thread seeing it non-null also sees its
	 * fields set. If the constructor throws, the trace is printed, null is returned, and the next
	 * call tries again.
	 */
	public static FBNAssetDelivery getInstance() {
		if (INSTANCE == null) {
			synchronized (FBNAssetDelivery.class) {
				// Double check
				if (INSTANCE == null) {
					try {
						INSTANCE = new FBNAssetDelivery();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return INSTANCE;
	}

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs on any thread; the flag reset happens on the caller's thread, the rest on the UI
	 * thread.
	 */
	public static void fetchPack(final String packName)
	{
		FBNAssetDelivery.getInstance().waitForWifiConfirmationShown = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				FBNAssetDelivery.getInstance().assetPackList.add(packName);
				// An empty path means the manager reports no location, i.e. the pack is not on the
				// device yet. A pack already installed is only recorded and produces no callback.
				if (FBNAssetDelivery.getInstance().getAbsoluteAssetPath(packName).isEmpty()) {

					if (!FBNAssetDelivery.getInstance().bRegisterListeren) {
						FBNAssetDelivery.getInstance().assetPackManager.registerListener(FBNAssetDelivery.getInstance().assetPackStateUpdateListener);
						FBNAssetDelivery.getInstance().bRegisterListeren = true;
					}

					final ArrayList<String> packs_list = new ArrayList<String>();
					packs_list.add(packName);

					// A fetch task for this one pack; its states go to downloadStateCallback and
					// an AssetPackException failure goes to assetOnExeptionCallback with operation
					// "fetch".
					Task<AssetPackStates> task = FBNAssetDelivery.getInstance().assetPackManager.fetch(packs_list);

						if( task != null) {
							task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
								@Override
								public void onComplete(Task<AssetPackStates> task) {
									try {
										// getResult throws when the task failed; that is caught
										// and logged here, while the failure listener below does
										// the reporting.
										AssetPackStates result = task.getResult();
										for (String pack_name : packs_list) {
											AssetPackState assetPackState = result.packStates().get(pack_name);
											if (assetPackState != null) {
												if (assetPackState.status() == WAITING_FOR_WIFI) {
													FBNAssetDelivery.getInstance().showWifiConfirmationDialog();
												}

														Log.d(TAG, "fetch state status: " + assetPackState.status()
																+
																", name: " + assetPackState.name()
																+
																", errorCode: " + assetPackState.errorCode()
																+
																", bytesDownloaded: "+ assetPackState.bytesDownloaded()
																+
																", totalBytesToDownload: "+ assetPackState.totalBytesToDownload()
																+
																", transferProgressPercentage: "+ assetPackState.transferProgressPercentage()

														);

														downloadStateCallback(
																assetPackState.status(),
																assetPackState.errorCode(),
																assetPackState.bytesDownloaded(),
																assetPackState.totalBytesToDownload(),
																assetPackState.transferProgressPercentage(),
																assetPackState.name());

											}
										}
									} catch (Exception e) {
										Log.e(TAG, e.getMessage());
									}
								}
							}).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									try {
										AssetPackException assetPackStateException = (AssetPackException) e;
										for (String pack_name : packs_list) {
											assetOnExeptionCallback(pack_name, "fetch", assetPackStateException.getErrorCode());
										}
									} catch (ClassCastException castException) {

									}
								}
							});
						}
					}
				}
		});
	}

	/**
	 * Removes the name on the calling thread so a later confirmation cannot refetch it, then
	 * blocks until the cancel has run on the UI thread. If called on the UI thread itself,
	 * runOnUiThread runs the task at once, so get does not wait on itself.
	 */
	public static void cancelPackToDevice(final String packName) {
		FBNAssetDelivery.getInstance().assetPackList.remove(packName);
		RunnableFuture<Boolean> result = new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				FBNAssetDelivery.getInstance().cancelPack(packName);
				return true;
			}
		});
		mActivity.runOnUiThread(result);
		try
		{
			// Blocks the caller; an exception thrown by cancelPack surfaces here as
			// ExecutionException and is logged.
			Log.i(TAG, "cancelPackToDevice: finished with result=" + result.get());
		}
		catch (InterruptedException | ExecutionException ex)
		{
			Log.e(TAG, "cancelPackToDevice: Interrupted or Execution exception");
		}
	}

	/**
	 * Same blocking hand-off as cancelPackToDevice. Returns "" both when the pack has no location
	 * and when the wait is interrupted or the lookup throws.
	 */
	public static String getAbsolutePathToAsset(final String packName)
	{
		RunnableFuture<String> result = new FutureTask<>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return FBNAssetDelivery.getInstance().getAbsoluteAssetPath(packName);
			}
		});
		mActivity.runOnUiThread(result);
		String strResult = "";
		try
		{
			strResult = result.get();
		}
		catch (InterruptedException | ExecutionException ex)
		{
			Log.e(TAG, "getAbsoluteAssetPath: Interrupted or Execution exception");
		}
		return strResult;
	}

	/**
	 * Fire and forget: the state arrives later through assetPackStateCallback or
	 * assetOnExeptionCallback.
	 */
	public static void getPackState(final String packName)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				FBNAssetDelivery.getInstance().getPackStates(packName);
			}
		});
	}

	/**
	 * Fire and forget: success arrives through assetRemovePackCallback, failure through
	 * assetOnExeptionCallback.
	 */
	public static void removePackFromDevice(final String packName)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				FBNAssetDelivery.getInstance().removePack(packName);
			}
		});
	}

	/**
	 * On API 23 and above, asks for both storage permissions when write access is not held; the
	 * request is asynchronous, and the method returns true whether or not permission is held.
	 */
	private Boolean isPermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				mActivity.requestPermissions(
						new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						REQUEST_WRITE_PERMISSION
				);
			}
		}
		return true;
	}

	/**
	 * Opens the manager's cellular-data confirmation. On RESULT_OK every recorded pack that is
	 * still missing is fetched again via fetchPacksList; on RESULT_CANCELED the user gets a toast.
	 */
	private void showWifiConfirmationDialog()
	{
		if (!waitForWifiConfirmationShown) {

			Task<Integer> task = assetPackManager.showCellularDataConfirmation(mActivity);

			if( task != null) {
				// Set before the listeners are attached, so the repeated WAITING_FOR_WIFI reports
				// that arrive while the dialog is up do not open more dialogs.
				waitForWifiConfirmationShown = true;

				task.addOnSuccessListener(new OnSuccessListener<Integer>() {
											  @Override
											  public void onSuccess(Integer resultCode) {
												  // Cleared on every outcome so a later
												  // WAITING_FOR_WIFI can prompt again.
												  waitForWifiConfirmationShown = false;

												  if (resultCode == RESULT_OK) {
													  Log.d(TAG, "Confirmation dialog has been accepted.");
													  fetchPacksList();

												  } else if (resultCode == RESULT_CANCELED) {
													  Log.d(TAG, "Confirmation dialog has been denied by the user.");
													  //post message to user
													  Utils.showToast(mActivity, "Please Connect to Wifi to begin app files to download");
												  }

											  }
										  }
				)
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								waitForWifiConfirmationShown = false;
								Log.d(TAG, "Confirmation dialog Failure.");
							}
						});
			}
		}
	}

	/**
	 * Fetches, in one task, all recorded packs that still have no location; e.g. with {"a","b"}
	 * recorded and "a" installed, only ["b"] is fetched. Does nothing when none are missing.
	 * Results go to assetPackStateCallback, not downloadStateCallback as in fetchPack.
	 */
	public void fetchPacksList() {

		final ArrayList<String> packs_list = new ArrayList<String>();
		for (String name : assetPackList) {
			if (getAbsoluteAssetPath(name).isEmpty()) {
				packs_list.add(name);
			}
		}

		if (!packs_list.isEmpty()) {
			if( !bRegisterListeren) {
				assetPackManager.registerListener(assetPackStateUpdateListener);
				bRegisterListeren = true;
			}

			Task<AssetPackStates> task = assetPackManager.fetch(packs_list);

			if( task != null) {
				task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
					@Override
					public void onComplete(Task<AssetPackStates> task) {
						try {
							AssetPackStates result = task.getResult();
							for (String pack_name : packs_list) {
								AssetPackState assetPackState = result.packStates().get(pack_name);
								if (assetPackState != null) {
									if (assetPackState.status() == WAITING_FOR_WIFI) {
										showWifiConfirmationDialog();
									}

									Log.d(TAG, "get state status: " + assetPackState.status()
											+
											", name: " + assetPackState.name()
											+
											", errorCode: " + assetPackState.errorCode()
											+
											", bytesDownloaded: "+ assetPackState.bytesDownloaded()
											+
											", totalBytesToDownload: "+ assetPackState.totalBytesToDownload()
											+
											", transferProgressPercentage: "+ assetPackState.transferProgressPercentage()

									);

									assetPackStateCallback(
											assetPackState.status(),
											assetPackState.errorCode(),
											assetPackState.bytesDownloaded(),
											assetPackState.totalBytesToDownload(),
											assetPackState.transferProgressPercentage(),
											assetPackState.name());

								}
							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
				})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								try {
									AssetPackException assetPackStateException = (AssetPackException)e;
									for (String pack_name : packs_list) {
										assetOnExeptionCallback(pack_name, "fetch", assetPackStateException.getErrorCode());
									}
								} catch (ClassCastException castException){

								}
							}
						});
			}
		}
	}

	/**
	 * Drops the name first so a later Wi-Fi confirmation will not fetch it again. If the failure
	 * is not an AssetPackException, the cast throws, and the outer catch logs it instead of
	 * reporting it.
	 */
	public void removePack(final String packName)
	{
		assetPackList.remove(packName);
		assetPackManager.removePack(packName).addOnCompleteListener(new OnCompleteListener<Void>() {

			@Override
			public void onComplete(Task<Void> taskResult) {
				try{

					if (!taskResult.isSuccessful()) {
						assetOnExeptionCallback(packName, "removePack", ((AssetPackException) taskResult.getException()).getErrorCode());
						return;
					}
					Log.d(TAG, "removePack: " + packName);
					assetRemovePackCallback(packName);
				}
				catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});
	}

	/**
	 * The cancel call's returned states are not read; the name is removed from the list
	 * afterwards, on the UI thread.
	 */
	public void cancelPack(String packName) {
		ArrayList<String> packs_list = new ArrayList<String>();
		packs_list.add(packName);

		assetPackManager.cancel(packs_list);
		assetPackList.remove(packName);
	}

	/**
	 * Returns "" when the manager has no location for the pack; fetchPack, fetchPacksList and
	 * getAbsolutePathToAsset treat "" as "not on the device".
	 */
	public String getAbsoluteAssetPath(String assetName) {
		AssetPackLocation assetPackPath = assetPackManager.getPackLocation(assetName);
		if (assetPackPath == null) {
			return "";
		}

		return assetPackPath.assetsPath();
	}

	/**
	 * Queries one pack without fetching it; a WAITING_FOR_WIFI state still opens the confirmation,
	 * whose acceptance fetches every missing recorded pack.
	 */
	public void getPackStates(final String assetPackName) {
		Task<AssetPackStates> task = assetPackManager.getPackStates(Collections.singletonList(assetPackName));

			if( task != null) {
				task.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
					@Override
					public void onComplete(Task<AssetPackStates> task) {
						try {
							AssetPackState assetPackState = task.getResult().packStates().get(assetPackName);
							if (assetPackState != null) {
								if (assetPackState.status() == WAITING_FOR_WIFI) {
									showWifiConfirmationDialog();
								}

								Log.d(TAG, "get state status: " + assetPackState.status()
										+
										", name: " + assetPackState.name()
										+
										", errorCode: " + assetPackState.errorCode()
										+
										", bytesDownloaded: " + assetPackState.bytesDownloaded()
										+
										", totalBytesToDownload: " + assetPackState.totalBytesToDownload()
										+
										", transferProgressPercentage: " + assetPackState.transferProgressPercentage()
								);

								assetPackStateCallback(
										assetPackState.status(),
										assetPackState.errorCode(),
										assetPackState.bytesDownloaded(),
										assetPackState.totalBytesToDownload(),
										assetPackState.transferProgressPercentage(),
										assetPackState.name());

							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
				})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								try {
									AssetPackException assetPackStateException = (AssetPackException) e;
									assetOnExeptionCallback(assetPackName, "getPackState", assetPackStateException.getErrorCode());
								} catch (ClassCastException castException) {
									// Failures that are not AssetPackException are only logged,
									// with no native callback.
									Log.e(TAG, e.getMessage());
								}
							}
						});
			}
	}

	//Listener callbacks
	public native static void assetOnExeptionCallback(String packName, String operationName, int exceptionCode);
	/**
	 * Implemented in native code; the library providing them has to be loaded before any task or
	 * listener fires, otherwise the call throws UnsatisfiedLinkError. assetPackStateCallback
	 * receives results from fetchPacksList and getPackStates, while downloadStateCallback receives
	 * listener updates and fetchPack results.
	 */
	public native static void assetPackStateCallback(int assetPackState, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage, String packName);
	public native static void assetRemovePackCallback(String packName);
	public native static void downloadStateCallback(int assetPackState, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage, String packName);
}
