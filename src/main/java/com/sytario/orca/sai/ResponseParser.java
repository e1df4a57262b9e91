/*
 * Turns JSON server responses into the shared static lists and fields on AppData, and into the
 * StatisticsStore preferences, alongside small Android helpers for dialogs, intents, image loading
 * and connectivity. Each list parser reads a JSON object or array and builds one model object per
 * element. It skips elements that fail to parse or lack the key it needs, and appends the rest to
 * an AppData list. The boolean result reports whether the response was usable, and callers read
 * the parsed data back from AppData. The parsers keep no state of their own, so all shared state
 * lives in AppData and in the store, and a later parse of the same kind overwrites the earlier
 * one. Login sets the store state to 1, and device registration later sets it to 2.
 */
package com.sytario.orca.sai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sytario.orca.AppData;
import com.sytario.orca.R;
import com.sytario.orca.model.ContentItem;
import com.sytario.orca.model.CounterRecord;
import com.sytario.orca.model.DetailRecord;
import com.sytario.orca.model.LabelRecord;
import com.sytario.orca.model.OrderItem;
import com.sytario.orca.model.ReportRecord;
import com.sytario.orca.model.ScoreCard;
import com.sytario.orca.model.SwimmerStats;
import com.sytario.orca.model.SyncRecord;
import com.sytario.orca.model.TaskRecord;
import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ResponseParser {
	/**
	 * Inserts up to three commas from the left, each time re-measuring the grown string so that
	 * later positions count from the right past commas already added. For example, "1234567" gives
	 * "1,234567", and then "1,234,567". Strings of three characters or fewer come back unchanged.
	 */
	public static String formatThousands(String s) {
		StringBuilder b = new StringBuilder(s);
		if (b.length() > 9)
			b.insert(b.length() - 9, ',');
		if (b.length() > 6)
			b.insert(b.length() - 6, ',');
		if (b.length() > 3)
			b.insert(b.length() - 3, ',');
		return b.toString();
	}

	/**
	 * AppData.wifiDialogShown is set while the dialog is open. Both buttons and a cancel (back key or
	 * a touch outside) clear it, so the next call can show the dialog again.
	 */
	public static void showWifiSettingsDialog(final int requestCode,
			final Activity activity, Context where) {
		// the flag keeps a second dialog from opening while one is shown
		if (AppData.wifiDialogShown)
			return;

		// Set before the dialog is built, so a second call made while this one is still open
		// returns early.
		AppData.wifiDialogShown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		String msg = where.getString(R.string.wifi_dlg_text);
		String button1String = where.getString(R.string.OK);
		String button2String = where.getString(R.string.Cancel);

		builder.setMessage(msg)

		.setPositiveButton(button1String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The result comes back to the activity's onActivityResult under requestCode when
				// the user leaves Wi-Fi settings.
				activity.startActivityForResult(new Intent(
						Settings.ACTION_WIFI_SETTINGS), requestCode);
				AppData.wifiDialogShown = false;
			}
		}).setNegativeButton(button2String, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AppData.wifiDialogShown = false;
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				AppData.wifiDialogShown = false;
			}
		});

		builder.create().show();
	}

	public static void loadImage(final Context context,
			final String localFolder, final String localFile,
			ImageView imageView, String picUrl, int width, int height,
			int errorImage, final int loadingImage) {

		// Only picUrl, the placeholder and the target view are used here. Picasso loads
		// asynchronously and the callback ignores both outcomes, so the method returns before the
		// image appears.
		Picasso.with(context).load(picUrl)
				.placeholder(loadingImage)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }
                });
	}

	public static void dialPhone(String phone, Context fromWhere) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		String uri = "tel:" + phone;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(android.net.Uri.parse(uri));
		fromWhere.startActivity(intent);
	}

	public static void logInfo(String tag, String info) {
		// Log.i is given a fallback text instead of a null message.
		Log.i(tag, (info != null ? info : "no msg!?"));
	}

	public static void openUriInPackage(String uri, String packageName,
			Context context) {
		Uri webpage = Uri.parse(uri);
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		// Restricting the intent to packageName opens the link in that app when it is installed.
		intent.setPackage(packageName);
		if (canResolveIntent(context, intent))
			context.startActivity(intent);
		else {
			// Fallback when no activity in the named package matches. This plain VIEW intent lets
			// the system pick any handler, and if none exists, startActivity throws to the caller.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			context.startActivity(intent);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network means no connection at all. isConnected separates a network that
		// is merely present from one that can carry data.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private static boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo.size() > 0) {
			return true;
		}
		return false;
	}

	public static boolean parseMessageResponse(String s, Context context, String sendType) {
		// Reset first, so every false return leaves an empty message behind.
		AppData.message = "";

		try {
			JSONObject jgroup = new JSONObject(s);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				// The message is read only for send type "3", and it is read before the error
				// check, so a nonzero error with a message still fills it. If that response has no
				// "message", getString throws and the method returns false.
				if ("3".equals(sendType))
					AppData.message = jgroup.getString("message");
				else
					AppData.message = "";
				// A nonzero error falls through to the final return false, as does a response
				// without "error".
				if (error == 0)
					return true;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static String extractJsonObject(String json) {
		String res = json;
		try {
			// Keeps the span from the first "{" to the last "}". For example, "ok{\"a\":1}\n"
			// gives "{\"a\":1}". If either brace is missing, substring throws and the input comes
			// back unchanged.
			int startIndex = json.indexOf("{");
			int endIndex = json.lastIndexOf("}");
			res = json.substring(startIndex, endIndex + 1);
		} catch (Exception e) {
		}

		return res;
	}

	public static void shareApplicationApk(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Intent share = new Intent(Intent.ACTION_SEND);
			// NEW_TASK is needed because context may not be an Activity.
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.setType("application/zip");

			share.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("file://" + appInfo.publicSourceDir));
			context.startActivity(share);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean parseMedicalList(String s, Context context) {
		try {
			// Cleared before parsing, so any failure below leaves the list empty rather than
			// stale.
			AppData.medicalNotes.clear();

			JSONObject jgroup = new JSONObject(s);
			// getJSONArray throws when "medical" is missing, which is caught below and returns
			// false.
			JSONArray items = jgroup.getJSONArray("medical");

			if (items == null || items.length() <= 0) {
				return false;
			}

			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject jitem = items.getJSONObject(i);
					SyncRecord item = new SyncRecord();
					// Entries without "id" are dropped. The other fields are optional, and "name"
					// is stored as the doctor.
					if (jitem.has("id")) {
						item.setId(jitem.getInt("id"));
						if (jitem.has("date"))
							item.setDate(jitem.getString("date"));
						if (jitem.has("time"))
							item.setTime(jitem.getString("time"));
						if (jitem.has("name"))
							item.setDoctor(jitem.getString("name"));
						if (jitem.has("description"))
							item.setDescription(jitem.getString("description"));
						AppData.medicalNotes.add(item);
					}
				} catch (Exception e) {
					// A malformed entry is skipped and the rest are still read.
					continue;
				}
			}
		} catch (Exception e) {
			logInfo("uf_updateMedical_catch", e.getMessage());
			return false;
		}

		return true;
	}

	public static boolean applyLoginResult(String response, Context context, String phone) {
		int error;
		StatisticsStore store;

		try {
			JSONObject jgroup = new JSONObject(response);
			// Success needs an "error" key equal to 0. Without the key, or with a nonzero value,
			// nothing is written to the store.
			if (!jgroup.has("error"))
				return false;
			error = jgroup.getInt("error");
			if (error != 0)
				return false;

			// Phone and state are saved only after a successful response, and state 1 marks the
			// step before device registration sets state 2.
			store = (new StatisticsPrefs(context)).getStore();
			store.setPhone(phone);
			store.setState(1);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static boolean parseSessionList(String s, Context context) {
		try {
			// Cleared before parsing, so a failed or empty response leaves no sessions.
			AppData.sessions.clear();

			JSONObject jgroup = new JSONObject(s);
			JSONArray items = jgroup.getJSONArray("session");

			if (items == null || items.length() <= 0) {
				return false;
			}

			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject jitem = items.getJSONObject(i);
					TaskRecord item = new TaskRecord();
					if (jitem.has("id")) {

						item.setId(jitem.getInt("id"));
						if (jitem.has("date"))
							item.setDate(jitem.getString("date"));
						if (jitem.has("description"))
							item.setDescription(jitem.getString("description"));
						if (jitem.has("score")) {
							String mark = jitem.getString("score");
							// A score of "-1", AppData.nullText or an empty string is stored as
							// "0". For example, a score of "-1" becomes "0", while "17" is kept as
							// it is.
							if (mark.equals("-1") || mark.equals(AppData.nullText) || mark.equals(""))
								mark = "0";
							item.setScore(mark);
						}
						if (jitem.has("type"))
							item.setType(jitem.getString("type"));

						AppData.sessions.add(item);
					}

				} catch (Exception e) {
					continue;
				}
			}

		} catch (Exception e) {
			logInfo("uf_updateSession_catch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean parseCourseList(String s, Context context) {
		try {
			// The response is a bare JSON array, not an object with an "error" key.
			JSONArray items = new JSONArray(s);

			// The old courses are cleared only when the new array has entries, so an empty array
			// keeps the previous list and still returns true.
			if (items != null && items.length() > 0) {
				AppData.courses.clear();
				for (int i = 0; i < items.length(); i++) {
					try {
						JSONObject jitem = items.getJSONObject(i);
						ContentItem item = new ContentItem();
						if (jitem.has("id")) {
							item.setVisible(true);
							item.setId(jitem.getInt("id"));
							if (jitem.has("name"))
								item.setTitle(jitem.getString("name"));
							if (jitem.has("level"))
								item.setLevel(jitem.getString("level"));
							if (jitem.has("price"))
								item.setPrice(jitem
										.getString("price"));
							if (jitem.has("description"))
								item.setBody(jitem.getString("description"));
							AppData.courses.add(item);
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
		} catch (Exception e) {
			// A parse failure returns false and leaves the courses from the last successful parse
			// in place.
			logInfo("uf_updatePeriod_catch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean parsePeriodBuyList(String s, Context context) {
		try {
			// Cleared up front, so an error or an empty "periods" array leaves no purchases.
			AppData.myPeriods.clear();

			JSONObject jgroup = new JSONObject(s);
			JSONArray items = jgroup.getJSONArray("periods");

			if (items == null || items.length() <= 0) {
				return false;
			}

			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject jitem = items.getJSONObject(i);
					OrderItem item = new OrderItem();
					// Here "status" decides whether an entry is kept, while "id" is optional. This
					// differs from the other list parsers, which key on "id".
					if (jitem.has("status")) {
						if (jitem.has("id"))
							item.setId(jitem.getInt("id"));
						item.setPaymentStatus(jitem.getString("status"));
						if (jitem.has("name"))
							item.setName(jitem.getString("name"));
						if (jitem.has("level"))
							item.setLevel(jitem.getString("level"));
						if (jitem.has("price"))
							item.setTuition(jitem.getString("price"));
						if (jitem.has("description"))
							item.setDescription(jitem.getString("description"));
						AppData.myPeriods.add(item);
					}

				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			logInfo("uf_updatePeriodBuy_catch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean parsePeriodDetailList(String s, Context context) {
		try {
			AppData.periodDetails.clear();

			JSONObject jgroup = new JSONObject(s);
			// Reads the same "periods" key as the purchase list but builds ScoreCard objects into
			// a separate list.
			JSONArray items = jgroup.getJSONArray("periods");

			if (items == null || items.length() <= 0) {
				return false;
			}

			for (int i = 0; i < items.length(); i++) {
				try {
					JSONObject jitem = items.getJSONObject(i);
					ScoreCard item = new ScoreCard();
					if (jitem.has("id")) {

						item.setId(jitem.getInt("id"));
						if (jitem.has("name"))
							item.setName(jitem.getString("name"));
						if (jitem.has("description"))
							item.setDescription(jitem.getString("description"));
						if (jitem.has("start_date"))
							item.setStartDate(jitem.getString("start_date"));
						if (jitem.has("end_date"))
							item.setEndDate(jitem.getString("end_date"));
						if (jitem.has("time_start"))
							item.setTimeStart(jitem.getString("time_start"));
						if (jitem.has("pool_id"))
							item.setPoolId(jitem.getString("pool_id"));
						if (jitem.has("user_id"))
							item.setUserId(jitem.getString("user_id"));
						if (jitem.has("level"))
							item.setLevel(jitem.getString("level"));
						if (jitem.has("price"))
							item.setPrice(jitem.getString("price"));
						if (jitem.has("status"))
							item.setStatus(jitem.getString("status"));
						if (jitem.has("time_end"))
							item.setTimeEnd(jitem.getString("time_end"));
						if (jitem.has("teacher"))
							item.setTeacher(jitem.getString("teacher"));
						if (jitem.has("ptype"))
							item.setPeriodType(jitem.getString("ptype"));
						if (jitem.has("allsession"))
							item.setAllSessions(jitem
									.getString("allsession"));
						if (jitem.has("reg_period_id")) {
							// The registration period id is also written to the store for each
							// entry that carries it, so when several entries do, the last one read
							// wins.
							item.setRegPeriodId(jitem.getString("reg_period_id"));
							StatisticsPrefs prefs = new StatisticsPrefs(context);
							StatisticsStore store = prefs.getStore();
							store.setRegPeriodId(jitem.getString("reg_period_id"));
						}
						if (jitem.has("absent"))
							item.setAbsent(jitem.getString("absent"));
						// The key is spelled "peresent" in the response and is read as it stands.
						if (jitem.has("peresent"))
							item.setPresent(jitem.getString("peresent"));
						if (jitem.has("lastsession"))
							item.setLastSession(jitem.getString("lastsession"));
						if (jitem.has("nextsession"))
							item.setNextSession(jitem.getString("nextsession"));

						if (jitem.has("score")) {
							String mark = jitem.getString("score");
							// Scores are normalised the same way as for sessions: "-1",
							// AppData.nullText or "" become "0".
							if (mark.equals("-1") || mark.equals(AppData.nullText)
									|| mark.equals(""))
								mark = "0";

							item.setScore(mark);
						}

						AppData.periodDetails.add(item);
					}

				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			logInfo("uf_updatePeriodDetails_catch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean parseDiscount(String s, Context context) {
		// Reset first, so every failure leaves an empty percent.
		AppData.discountPercent = "";

		try {
			JSONObject jgroup = new JSONObject(s);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				if (error == 0) {
					JSONArray jarray = jgroup.getJSONArray("discount");
					// Only the first discount entry is used. An empty array makes getJSONObject(0)
					// throw, which returns false.
					JSONObject jobject = jarray.getJSONObject(0);
					if (jobject.has("percent"))
						AppData.discountPercent = jobject.getString("percent");

					// Success returns true even when "percent" is absent, and the percent then
					// stays empty.
					return true;
				} else
					AppData.discountPercent = "";
			} else
				return false;

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static boolean parseSuccessMessage(String s, Context context) {
		AppData.message = "";

		try {
			JSONObject jgroup = new JSONObject(s);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				if (error == 0) {
					// On success "message" is required. Without it getString throws, false is
					// returned and AppData.message stays empty.
					AppData.message = jgroup.getString("message");
					return true;
				} else
					return false;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}
	}

	public static boolean parseNewsList(String s, Context context) {
		// The store is fetched outside the try, so it is ready for recording the newest id after
		// the loop.
		StatisticsPrefs prefs = new StatisticsPrefs(context);
		StatisticsStore store = prefs.getStore();

		// Cleared before parsing, so a failed parse leaves no news.
		AppData.news.clear();

		try {
			JSONArray items = new JSONArray(s);

			// The items are added in array order, and no entries are dropped for lacking "id".
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					try {
						JSONObject jitem = items.getJSONObject(i);
						ReportRecord item = new ReportRecord();

						if (jitem.has("id"))
							item.setId(jitem.getInt("id"));
						if (jitem.has("title"))
							item.setTitle(jitem.getString("title"));
						if (jitem.has("content"))
							item.setContent(jitem.getString("content"));
						if (jitem.has("image"))
							item.setImage(jitem.getString("image"));
						if (jitem.has("category"))
							item.setCategory(jitem.getString("category"));
						if (jitem.has("link"))
							item.setLink(jitem.getString("link"));
						if (jitem.has("status")) {
							// Only a status of 1 marks an item active. Any other number marks it
							// inactive, and an item without "status" is left as the model's
							// default.
							if (jitem.getInt("status") == 1)
								item.setActive(true);
							else
								item.setActive(false);
						}

						AppData.news.add(item);
					} catch (Exception e) {
						continue;
					}
				}
			}

			// The id of the first array element is saved as the read marker. For an empty array,
			// getJSONObject(0) throws, so the method returns false with no news, and a first
			// element without "id" also returns false even though the later items are kept.
			store.setNewsRead(String.valueOf(items.getJSONObject(0).getInt("id")));
		} catch (Exception e) {
			logInfo("uf_updateNews_catch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean parseSwimmers(String s, Context context) {
		try {
			JSONObject jgroup = new JSONObject(s);
			JSONArray items = jgroup.getJSONArray("swimmers");
			// "title" is required. It is read before the list is touched, so a missing title
			// returns false and keeps the old swimmers.
			AppData.bestSwimmersTitle = jgroup.getString("title");

			if (items != null && items.length() > 0) {
				// Cleared only for a non-empty array, so an empty array keeps the previous
				// swimmers and the method returns true with the new title.
				AppData.bestSwimmers.clear();
				for (int i = 0; i < items.length(); i++) {
					try {
						JSONObject jitem = items.getJSONObject(i);
						// Field mapping is handled by SwimmerStats.fromJson, and an entry it
						// cannot read is skipped.
						SwimmerStats item = SwimmerStats.fromJson(jitem);
						AppData.bestSwimmers.add(item);
					} catch (Exception e) {
						continue;
					}
				}
			}
		} catch (Exception e) {
			logInfo("uf_updateSwimmingBettercatch", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean isSuccess(String s, Context context) {
		try {
			// The only check is whether "error" equals 0. Missing key, a nonzero value or bad JSON
			// all give false.
			JSONObject jgroup = new JSONObject(s);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				if (error == 0)
					return true;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static boolean isSuccessAfterExtract(String json, Context context) {
		// Trims text around the JSON first, so "x{\"error\":0}y" is read as "{\"error\":0}" and
		// gives true. Without the trim, the same input fails to parse in isSuccess.
		json = extractJsonObject(json);
		try {
			JSONObject jgroup = new JSONObject(json);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				if (error == 0)
					return true;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static boolean parseMemberList(String s, Context context) {
		JSONArray items;
		int error;
		StatisticsStore store;

		// Cleared and the store fetched before parsing, so every false return leaves no members.
		AppData.members.clear();
		store = (new StatisticsPrefs(context)).getStore();

		try {
			JSONObject jgroup = new JSONObject(s);
			// getInt throws when "error" is missing, so that case also returns false.
			error = jgroup.getInt("error");
			if (error != 0)
				return false;

			items = jgroup.getJSONArray("users");
		} catch (Exception e) {
			return false;
		}

		// An empty "users" array returns false, so true always means at least one element was
		// read, though entries that fail are skipped.
		if (items == null || items.length() <= 0) {
			return false;
		}

		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject jitem = items.getJSONObject(i);
				DetailRecord item = new DetailRecord();

				if (jitem.has("code"))
					item.setNationalCode(jitem.getString("code"));
				if (jitem.has("phone"))
					item.setPhone(jitem.getString("phone"));
				if (jitem.has("first_name"))
					item.setFirstName(jitem.getString("first_name"));
				if (jitem.has("last_name"))
					item.setLastName(jitem.getString("last_name"));
				if (jitem.has("birth_date"))
					item.setBirthDate(jitem.getString("birth_date"));
				if (jitem.has("reagent"))
					item.setReferrer(jitem.getString("reagent"));
				if (jitem.has("home_address"))
					item.setHomeAddress(jitem.getString("home_address"));
				if (jitem.has("home_phone"))
					item.setHomePhone(jitem.getString("home_phone"));
				if (jitem.has("school_address"))
					item.setSchoolAddress(jitem.getString("school_address"));
				if (jitem.has("school_phone"))
					item.setSchoolPhone(jitem.getString("school_phone"));
				if (jitem.has("school_region"))
					item.setSchoolRegion(jitem.getString("school_region"));
				if (jitem.has("father_education"))
					item.setFatherEducation(jitem.getString("father_education"));
				if (jitem.has("father_job"))
					item.setFatherJob(jitem.getString("father_job"));
				if (jitem.has("father_phone"))
					item.setFatherPhone(jitem.getString("father_phone"));
				if (jitem.has("mother_education"))
					item.setMotherEducation(jitem.getString("mother_education"));
				if (jitem.has("mother_job"))
					item.setMotherJob(jitem.getString("mother_job"));
				if (jitem.has("mother_phone"))
					item.setMotherPhone(jitem.getString("mother_phone"));
				if (jitem.has("use_service"))
					item.setUseService(jitem.getString("use_service"));
				if (jitem.has("introduction"))
					item.setIntroduction(jitem.getString("introduction"));

				if (jitem.has("score")) {
					// Scores are normalised as in the other parsers, mapping "-1",
					// AppData.nullText or "" to "0".
					String mark = jitem.getString("score");
					if (mark.equals("-1") || mark.equals(AppData.nullText) || mark.equals(""))
						mark = "0";
					item.setScore(mark);
				}

				if (jitem.has("id")) {
					// keep the stored profile of the signed-in user up to date
					if (store.getUserId().equals(jitem.getString("id"))) {
						if (jitem.has("first_name"))
							store.setName(jitem.getString("first_name"));
						if (jitem.has("last_name"))
							store.setFamily(jitem.getString("last_name"));
						if (jitem.has("image"))
							store.setImage(jitem.getString("image"));
					}
					// No entry is dropped for lacking "id"; such a member is added without one.
					item.setId(jitem.getString("id"));
				}

				if (jitem.has("image"))
					item.setImage(jitem.getString("image"));
				if (jitem.has("national_image"))
					item.setNationalImage(jitem.getString("national_image"));
				if (jitem.has("shenas_image"))
					item.setShenasImage(jitem.getString("shenas_image"));
				if (jitem.has("insurance_image"))
					item.setInsuranceImage(jitem.getString("insurance_image"));
				if (jitem.has("eshtegal_image"))
					item.setEshtegalImage(jitem.getString("eshtegal_image"));

				AppData.members.add(item);
			} catch (Exception e) {
				continue;
			}
		}

		return true;
	}

	public static boolean applyDeviceRegistration(String response, Context context) {
		try {
			JSONObject jgroup = new JSONObject(response);
			if (jgroup.has("error")) {
				int error = jgroup.getInt("error");
				if (error == 0) {
					StatisticsPrefs prefs = new StatisticsPrefs(context);
					StatisticsStore store = prefs.getStore();
					// device_id and private are both required. If either is missing, getLong or
					// getString throws and false is returned, but a device id saved just before a
					// missing private stays in the store.
					store.setDeviceId(jgroup.getLong("device_id"));
					store.setPrivateCode(jgroup.getString("private"));
					// State 2 follows the state 1 set by applyLoginResult.
					store.setState(2);
					return true;
				} else
					return false;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}
	}

	public static int parseResCode(String response, Context context) {
		try {
			JSONObject jgroup = new JSONObject(response);
			if (jgroup.has("res")) {
				// A missing "res" and unparsable JSON both return 0, which cannot be told apart
				// from a real code of 0.
				return jgroup.getInt("res");
			} else
				return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean parseTypeList(String s, Context context) {
		int error;
		JSONArray items;

		// Cleared before parsing, so every false return leaves no types.
		AppData.recordTypes.clear();

		try {
			JSONObject jgroup = new JSONObject(s);
			error = jgroup.getInt("error");
			if (error != 0)
				return false;

			items = jgroup.getJSONArray("types");

		} catch (Exception e) {
			return false;
		}

		// An empty "types" array returns false even though error was 0.
		if (items == null || items.length() <= 0) {
			return false;
		}

		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject jitem = items.getJSONObject(i);
				// Neither id nor name is required, so an element without them is added with the
				// model's default values.
				LabelRecord item = new LabelRecord();
				if (jitem.has("id"))
					item.setId(jitem.getInt("id"));
				if (jitem.has("name"))
					item.setName(jitem.getString("name"));

				AppData.recordTypes.add(item);
			} catch (Exception e) {
				continue;
			}
		}

		return true;
	}

	public static boolean parseRecordList(String s, Context context) {
		int error;
		JSONArray items;

		// Cleared first, so a nonzero error, a missing "records" key or an empty array all leave
		// no records.
		AppData.records.clear();

		try {
			JSONObject jgroup = new JSONObject(s);
			error = jgroup.getInt("error");
			if (error != 0)
				return false;

			items = jgroup.getJSONArray("records");
		} catch (Exception e) {
			return false;
		}

		if (items == null || items.length() <= 0) {
			return false;
		}

		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject jitem = items.getJSONObject(i);
				CounterRecord item = new CounterRecord();
				if (jitem.has("id"))
					item.setId(jitem.getInt("id"));
				if (jitem.has("record"))
					item.setRecord(jitem.getInt("record"));
				if (jitem.has("time"))
					item.setTime(jitem.getString("time"));
				if (jitem.has("subject"))
					item.setSubject(jitem.getString("subject"));
				// The "record_cat" key is stored as the category.
				if (jitem.has("record_cat"))
					item.setCategory(jitem.getString("record_cat"));
				if (jitem.has("date"))
					item.setDate(jitem.getString("date"));

				AppData.records.add(item);
			} catch (Exception e) {
				continue;
			}
		}

		return true;
	}
}
