/*
 * Gathers app lists and device usage totals and posts each one as a JSON object to its own
 * endpoint through the shared queue from VolleyManager. Each of the four static methods returns at
 * once for a null session and builds its payload. It then wraps the payload in an anonymous
 * JsonObjectRequest that sends the string as UTF-8 with a bearer token from the session, and logs
 * success or failure. The two usage methods first query whole days through UsageQuery and flatten
 * the totals into a plain-text report placed under one JSON key. Nothing is retried and callers
 * get no result back.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.focus.DateUtils;
import app.calendar.DayLabel;
import app.launcher.AppsInfoManager;
import app.unlock.AppUsageRecord;
import app.unlock.UsageQuery;
import app.shared.helpers.AppUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class AppUsageUploader {

  /**
   * Sends joinLabels(false) under "all_apps". sendFocusApps below does the same with
   * joinLabels(true) under "focus_apps".
   */
  public static void sendAllApps(Context context, UserSession user) {
    if (user == null) return;

    Log.d("AppUsageServer", "Sending all apps to server ");

    String url = "https://api.example/api/v1/app-usage/all";

    try {
      JSONObject obj = new JSONObject();
      obj.put("all_apps", AppsInfoManager.getInstance().joinLabels(false));
      // The body is built once here and captured by the anonymous subclass, whose getBody returns
      // it unchanged on every call.
      final String body = obj.toString();
      JsonObjectRequest request = new JsonObjectRequest(
          Request.Method.POST,
          url,
          null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              String s = response.toString();
              Log.d("AppUsageServer", s);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              String resp = error.getLocalizedMessage();
              Log.d("AppUsageServer", "Error response: " + resp);
            }
          }
      ) {
        @Override
        public Map<String, String> getHeaders() {
          HashMap<String, String> headers = new HashMap<>();
          headers.put("Content-Type", "application/json; charset=UTF-8");
          // The token is read from the captured session when Volley asks for headers. The null
          // check above ensures the session exists.
          headers.put("Authorization", "Bearer " + user.token);
          return headers;
        }

        @Override
        public byte[] getBody() {
          return body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      // Queuing is asynchronous, so this method returns before any response arrives. A
      // JSONException from put is only printed, and then nothing is queued.
      VolleyManager.getInstance(context).addToRequestQueue(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void sendFocusApps(Context context, UserSession user) {
    if (user == null) return;

    Log.d("AppUsageServer", "Sending focus apps to server");

    String url = "https://api.example/api/v1/app-usage/focus";

    try {
      JSONObject obj = new JSONObject();
      // The flag passed to joinLabels is the only difference in the payload source from
      // sendAllApps. The JSON key differs too.
      obj.put("focus_apps", AppsInfoManager.getInstance().joinLabels(true));
      String body = obj.toString();
      JsonObjectRequest request = new JsonObjectRequest(
          Request.Method.POST,
          url,
          null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              String s = response.toString();
              Log.d("AppUsageServer", s);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              String resp = error.getLocalizedMessage();
              Log.d("AppUsageServer", "Error response: " + resp);
            }
          }
      ) {
        @Override
        public Map<String, String> getHeaders() {
          HashMap<String, String> headers = new HashMap<>();
          headers.put("Content-Type", "application/json; charset=UTF-8");
          headers.put("Authorization", "Bearer " + user.token);
          return headers;
        }

        @Override
        public byte[] getBody() {
          return body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      VolleyManager.getInstance(context).addToRequestQueue(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a six-day usage report: per-day totals, per-package totals and the daily average, then
   * posts it under "usage_last_week".
   */
  public static void sendLastWeekUsage(Context context, UserSession user) {
    if (user == null) return;

    Log.d("AppUsageServer", "Sending usage last week to server");

    // Calculate the usage for the last week
    HashMap<String, Long> usagePerDay = new HashMap<>();
    HashMap<String, Long> usagePerApp = new HashMap<>();
    // The day starts at today and is moved back before each query, so today is never included. If
    // today is the 10th, the loop covers the 9th down to the 4th.
    DayLabel day = new DayLabel(DateUtils.getCurrentDate());
    long totalPerDay = 0;
    long totalPerLastWeek = 0;
    for (int i = 0; i < 6; i++) {
      day.addDays(-1);
      HashMap<String, AppUsageRecord> oneDayData = UsageQuery.getInstance().queryUsageStats(
          context,
          day.getStartTime(),
          day.getEndTime()
      );
      for (AppUsageRecord current : oneDayData.values()) {
        totalPerDay += current.totalTime;
        // Records without appInfo are pooled under "unknown", so all of them across the six days
        // add into one entry.
        String packageName = current.appInfo == null ? "unknown" : current.appInfo.packageName;
        // These steps add the record's time to the package's running sum. For example, 1000 ms on
        // one day and 500 ms on another gives 1500 ms.
        if (!usagePerApp.containsKey(packageName)) {
          usagePerApp.put(packageName, 0L);
        }
        long appNewTotal =
            usagePerApp.get(packageName) == null ? 0 : usagePerApp.get(packageName);
        usagePerApp.remove(packageName);
        usagePerApp.put(packageName, appNewTotal + current.totalTime);
      }
      // The day key is the day label formatted with "-". Its value is the summed time of every
      // record for that day.
      usagePerDay.put(AppUtils.formatDateString(day.label, "-"), totalPerDay);
      totalPerLastWeek += totalPerDay;
      // The reset keeps each day's total separate; totalPerLastWeek holds the sum across days.
      totalPerDay = 0;
    }
    // Integer division by the six queried days truncates. A total of 3,600,005 ms gives an average
    // of 600,000 ms.
    long totalPerLastweekAveragePerDay = totalPerLastWeek / 6;

    // Build the string to save
    StringBuilder usage = new StringBuilder();
    // Report layout: the pretty and millisecond averages, a blank line, one "date:ms" line per
    // day, a blank line, then one "package:ms" line per package.
    usage.append("avg_per_day_pretty:").append(AppUtils.formatDuration(totalPerLastweekAveragePerDay)).append("\n");
    usage.append("avg_per_day_ms:").append(totalPerLastweekAveragePerDay).append("\n\n");
    // HashMap iteration order is unspecified, so day and package lines appear in no fixed order.
    for (String date : usagePerDay.keySet()) {
      if (usagePerDay.containsKey(date)) {
        usage.append(date + ":").append(usagePerDay.get(date)).append("\n");
      }
    }
    usage.append("\n");
    for (String packageName : usagePerApp.keySet()) {
      long appTotal =
          usagePerApp.get(packageName) == null ? 0 : usagePerApp.get(packageName);
      usage.append(packageName).append(":").append(appTotal).append("\n");
    }
    final String usageLastWeek = usage.toString();
    Log.d("AppUsageServer", "Saving usage for last week:\n" + usageLastWeek);

    String url = "https://api.example/api/v1/app-usage/last-week";

    try {
      JSONObject obj = new JSONObject();
      obj.put("usage_last_week", usageLastWeek);
      String body = obj.toString();
      JsonObjectRequest request = new JsonObjectRequest(
          Request.Method.POST,
          url,
          null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              // This listener logs a null response as text instead of calling toString on it.
              String s = response != null ? response.toString() : "null response";
              Log.d("AppUsageServer", s);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              String resp = error.getLocalizedMessage();
              Log.d("AppUsageServer", "Error response: " + resp);
            }
          }
      ) {
        @Override
        public Map<String, String> getHeaders() {
          HashMap<String, String> headers = new HashMap<>();
          headers.put("Content-Type", "application/json; charset=UTF-8");
          headers.put("Authorization", "Bearer " + user.token);
          return headers;
        }

        @Override
        public byte[] getBody() {
          return body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      VolleyManager.getInstance(context).addToRequestQueue(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Queries yesterday's usage as one day and posts a per-package list with totals under
   * "usage_per_app".
   */
  public static void sendYesterdayUsage(Context context, UserSession user) {
    if (user == null) return;

    Log.d("AppUsageServer", "Sending usage per app from yesterday to server");

    // Calculate the usage for yesterday
    DayLabel day = new DayLabel(DateUtils.getCurrentDate());
    // Moving back one day makes getStartTime and getEndTime bound all of yesterday.
    day.addDays(-1);
    HashMap<String, AppUsageRecord> oneDayData = UsageQuery.getInstance().queryUsageStats(
        context,
        day.getStartTime(),
        day.getEndTime()
    );

    // Build the string to save
    StringBuilder usage = new StringBuilder();
    long total = 0;
    for (AppUsageRecord current : oneDayData.values()) {
      // Entries are written as "package:ms," with a comma after each, including the last. Two apps
      // at 100 and 50 ms give "a:100,b:50," and a total of 150.
      usage.append(current.appInfo == null ? "unknown" : current.appInfo.packageName).append(":").append(current.totalTime).append(",");
      total += current.totalTime;
    }
    // The total lines follow a blank line, and total is the sum of every entry written above.
    usage.append("\n\ntotal_time_ms:").append(total).append("\n");
    usage.append("total_time_pretty:").append(AppUtils.formatDuration(total));
    final String usagePerApp = usage.toString();
    Log.d("AppUsageServer", "Saving usage per app from yesterday:\n" + usagePerApp);

    String url = "https://api.example/api/v1/app-usage/per-app";

    try {
      JSONObject obj = new JSONObject();
      obj.put("usage_per_app", usagePerApp);
      String body = obj.toString();
      JsonObjectRequest request = new JsonObjectRequest(
          Request.Method.POST,
          url,
          null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              String s = response != null ? response.toString() : "null response";
              Log.d("AppUsageServer", s);
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              String resp = error.getLocalizedMessage();
              Log.d("AppUsageServer", "Error response: " + resp);
            }
          }
      ) {
        @Override
        public Map<String, String> getHeaders() {
          HashMap<String, String> headers = new HashMap<>();
          headers.put("Content-Type", "application/json; charset=UTF-8");
          headers.put("Authorization", "Bearer " + user.token);
          return headers;
        }

        @Override
        public byte[] getBody() {
          return body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      VolleyManager.getInstance(context).addToRequestQueue(request);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
