/*
 * Debug helpers that read and change the running agent's settings from outside it. The agent's
 * private "instance" field is read by reflection into a static cache, which is filled on first
 * access through getPgAgentPrivate and re-read after each re-init. Most getters fall back to an
 * empty string or zero when no instance can be found. Settings travel as a JSON array of
 * name/value objects: getSettings builds one from the event logger and the running-app and
 * installed-app sensors, and applySettings walks one and pushes the values back. Re-initialising
 * terminates the agent and then calls PGAgent.init with the new key and settings before re-reading
 * the instance.
 */
package com.evtaria.api.debug;

import android.app.Application;
import android.content.Context;

import com.evtaria.api.PGAgent;
import com.evtaria.api.PGAgentPrivate;
import com.evtaria.api.PGSettings;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.pgfoundation.util.MetricsStore;
import com.evtaria.sensor.app.InstalledAppSensor;
import com.evtaria.sensor.app.RunningAppSensor;
import com.evtaria.services.Metrics;
import com.evtaria.services.PgUtils;
import com.evtaria.types.SensorType;
import com.evtaria.user.UserProfile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGTestSettings {
	private static final String TAG = "PGTestSettings";
	
	
	/**
	 * These keys are the names used in the JSON name/value objects exchanged by getSettings and
	 * applySettings.
	 */
	private static final String INSTALLED_APPS_SCAN_INTERVAL = "installed_apps_scan_interval";
	
	public static final String UPLOAD_INTERVAL_MILLIS = "upload_interval_millis";
	public static final String PERSIST_INTERVAL_MILLIS = "persist_interval_millis";
	public static final String MAX_QUEUE_SIZE = "max_queue_size";
	public static final String MAX_EVENTS_PER_FILE = "max_events_per_file";
	
	private static final String RUNNING_APPS_SCAN_INTERVAL = "running_apps_scan_interval";
	
	/**
	 * Cached agent instance read by reflection; it is null until the first successful read and is
	 * replaced after each initSDK.
	 */
	private static PGAgentPrivate pgAgentPrivate;
	
	public static String getApiKey(Context ctx) {
		// ctx is not used; the key comes from the cached agent, or is an empty string when no
		// agent is found.
		PGAgentPrivate agentPrivate = getPgAgentPrivate();
		return agentPrivate != null ? agentPrivate.getApiKey() : "";
	}
	
	public static String getWeakId(Context ctx) {
		String weakId = "";
		
		PGAgentPrivate agentPrivate = getPgAgentPrivate();
		if(agentPrivate != null) {
			UserProfile user = agentPrivate.getUserManager().getCurrentUser();
			
			// No current user leaves the empty default.
			if(user != null) {
				weakId = user.getWeakId();
			}
		}
				
		return weakId;
	}
	
	public static String getDeviceId(Context ctx) {
		String did = "";
		
		PGAgentPrivate agentPrivate = getPgAgentPrivate();
		if(agentPrivate != null) {
			UserProfile user = agentPrivate.getUserManager().getCurrentUser();
			
			if(user != null) {
				did = user.getDeviceId();
			}
		}
				
		return did;
	}
	
	public static void updateApiKey(Application ctx, String newKey, PGSettings settings, boolean updateOnly) {
		// The log level is read before terminate and reset, then written to MetricsStore under
		// "loglevel" in converted form before the restart; updateOnly is not used.
		int curAndroidLevel = Logger.INSTANCE.getLogLevel();
		
		PGAgent.terminate();
		Logger.INSTANCE.reset();
			
		MetricsStore.getInstance(ctx).put("loglevel", Logger.convertLevel(curAndroidLevel));
		
		initSDK(ctx, newKey, settings);
	}
	
	public static void setBaseUrl(String baseUrl) {
		PgUtils.setBaseUrl(baseUrl);
	}
	
	public static String getBaseUrl() {
		return PgUtils.getBaseUrl();
	}
	
    /**
     * Same value as getApiKey, without the unused context argument.
     */
    public static String getWeakApiKey() {
        String weakApiKey = "";
        PGAgentPrivate agentPrivate = getPgAgentPrivate();
        if(agentPrivate != null) {
        	weakApiKey = agentPrivate.getApiKey();
        }
        return weakApiKey;
    }
    
    public static void applySensorSettings(Application ctx, String newKey, PGSettings settings) {
    	// terminate runs before init so the agent starts again with the new key and sensor
    	// settings.
    	PGAgent.terminate();
		initSDK(ctx, newKey, settings);
    }
    
    private static void initSDK(Application ctx, String apiKey, PGSettings settings) {
    	PGAgent.init(ctx, apiKey, settings);
    	// Re-reading after init replaces the cache with whatever instance init left in the field.
    	setSDKInstanceByReflection();
    }
    
    private static void setSDKInstanceByReflection() {
    	Field f = null;
    	try {
    		// Reads PGAgent's field named "instance"; get(null) reads it as a static field, and on
    		// either caught exception the cached value is left as it was.
    		f = PGAgent.class.getDeclaredField("instance");
			f.setAccessible(true);
			pgAgentPrivate = (PGAgentPrivate)f.get(null);
			
		} catch (NoSuchFieldException e) {
			Logger.INSTANCE.error(TAG, "Error retrieving SDK instance: " + e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.INSTANCE.error(TAG, "Error retrieving SDK instance: " + e.getMessage());
		}
    }
    
    public static void relaodSettings(Context ctx) {
    
    }
    
    public static String getDBPath() {
    	return Logger.INSTANCE.getDbPath();
    }
    
    public static String getPGDBPath(Context ctx) {
    	String res = "";
    	
    	return res;
    }
    
    /**
     * Each value defaults to 0 when the agent, the event logger or a sensor is missing, so all six
     * entries are present even without an agent.
     */
    public static JSONArray getSettings() {
    	long uploadInterval = 0;
    	long persistInterval = 0;
    	long maxQueueSize = 0;
    	long maxEventsPerFile = 0;
    	int installedAppsInterval = 0;
    	int runningAppsInterval = 0;
    	
    	PGAgentPrivate agentPrivate = getPgAgentPrivate();
    	if(agentPrivate != null) {
    		if(agentPrivate.getEventLogger() != null) {
    			uploadInterval = agentPrivate.getEventLogger().getFlushInterval();
    			persistInterval = agentPrivate.getEventLogger().getArchiveInterval();
    			maxQueueSize = agentPrivate.getEventLogger().getMaxQueueSize();
    			maxEventsPerFile = agentPrivate.getEventLogger().getItemsPerFile();
    		}
    		
    		RunningAppSensor runningAppSensor = (RunningAppSensor)agentPrivate.getSensor(SensorType.RUNNING_APP_SENSOR);
    		if(runningAppSensor != null) {
    			runningAppsInterval = runningAppSensor.getScanInterval();
    		}
    		
    		InstalledAppSensor installedAppSensor = (InstalledAppSensor)agentPrivate.getSensor(SensorType.INSTALLED_APP_SENSOR);
    		if(installedAppSensor != null) {
    			installedAppsInterval = installedAppSensor.getScanInterval();
    		}
    	}
    	
    	// Example: with no agent the result holds six objects such as
    	// {"name":"upload_interval_millis","value":0}.
    	JSONArray settings = new JSONArray();
		try {
			settings.put(new JSONObject().put("name", UPLOAD_INTERVAL_MILLIS).put("value", uploadInterval));
			settings.put(new JSONObject().put("name", PERSIST_INTERVAL_MILLIS).put("value", persistInterval));
			settings.put(new JSONObject().put("name", MAX_QUEUE_SIZE).put("value", maxQueueSize));
			settings.put(new JSONObject().put("name", MAX_EVENTS_PER_FILE).put("value", maxEventsPerFile));
			settings.put(new JSONObject().put("name", RUNNING_APPS_SCAN_INTERVAL).put("value", runningAppsInterval));
			settings.put(new JSONObject().put("name", INSTALLED_APPS_SCAN_INTERVAL).put("value", installedAppsInterval));	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return settings;
    }
    
    public static void applySettings(JSONArray settings) {
    	Logger.INSTANCE.info(TAG, "New settings: " + settings);
    	
    	// Fills the cached field first, so the settings reach a running agent.
    	getPgAgentPrivate();
    	if(settings != null && 
    			pgAgentPrivate != null && 
    			pgAgentPrivate.getEventLogger() != null) {
    		
    		for(int i = 0; i < settings.length(); i++) {
    			// Entries are matched by their "name", unknown names are ignored, and a missing
    			// "value" reads as 0 through optLong or optInt.
    			JSONObject curObj = settings.optJSONObject(i);
    			String settingName = curObj.optString("name");
    			if(UPLOAD_INTERVAL_MILLIS.equals(settingName)) {
    				long uploadInterval = curObj.optLong("value");
    				// The two intervals are set only when they differ from the current value,
    				// while queue size and events per file are set every time.
    				if(uploadInterval != pgAgentPrivate.getEventLogger().getFlushInterval()) {
    					pgAgentPrivate.getEventLogger().setFlushInterval(uploadInterval);
    				}
				} else if(PERSIST_INTERVAL_MILLIS.equals(settingName)) {
					long persistInterval = curObj.optLong("value");
					if(persistInterval != pgAgentPrivate.getEventLogger().getArchiveInterval()) {
						pgAgentPrivate.getEventLogger().setArchiveInterval(persistInterval);
					}
				} else if(MAX_QUEUE_SIZE.equals(settingName)) {
					int maxQueueSize = curObj.optInt("value");
					pgAgentPrivate.getEventLogger().setMaxQueueSize(maxQueueSize);
				} else if(MAX_EVENTS_PER_FILE.equals(settingName)) {
					int maxEventsPerFile = curObj.optInt("value");
					pgAgentPrivate.getEventLogger().setMaxEventsPerFile(maxEventsPerFile);
				} else if(RUNNING_APPS_SCAN_INTERVAL.equals(settingName)) {
					RunningAppSensor runningAppsSensor = (RunningAppSensor)pgAgentPrivate.getSensor(SensorType.RUNNING_APP_SENSOR);
					int interval = curObj.optInt("value");
					// A missing sensor makes this setting a no-op.
					if(runningAppsSensor != null && runningAppsSensor.getScanInterval() != interval) {
						runningAppsSensor.setScanInterval(interval);
					}
				} else if(INSTALLED_APPS_SCAN_INTERVAL.equals(settingName)) {
					InstalledAppSensor installedAppsSensor = (InstalledAppSensor)pgAgentPrivate.getSensor(SensorType.INSTALLED_APP_SENSOR);
					int interval = curObj.optInt("value");
					if(installedAppsSensor != null && installedAppsSensor.getScanInterval() != interval) {
						installedAppsSensor.setScanInterval(interval);
					}
				}
			}
    		
    	}
    }
    
    /**
     * Events go straight to the event logger with the given code; without an agent or logger they
     * are dropped and an error is logged.
     */
    public static void insertEvent(int eventCode, JSONObject data) {
    	PGAgentPrivate agentPrivate = getPgAgentPrivate();
    	if(agentPrivate != null && agentPrivate.getEventLogger() != null) {
    		agentPrivate.getEventLogger().logEvent(data, eventCode);
    	} else {
    		Logger.INSTANCE.error(TAG, "Could not insert testing events: EventLogger is null");
    	}    
    }
    
    public static final List<String> getPlaceList() {
    	List<String> ssids = new ArrayList<String>();
    	
    	return ssids;
    }
    
    /**
     * settings are passed unread to updatePushTimes, and ctx is not used.
     */
    public static void changeDevInfoPushTime(Context ctx, JSONArray settings) {
    	PGAgentPrivate agentPrivate = getPgAgentPrivate();
    	if(agentPrivate != null && agentPrivate.getDeviceInfoService() != null) {
    		agentPrivate.getDeviceInfoService().updatePushTimes(settings);
    	}
    }
    
    public static void downgradeOS(Application ctx, String apiKey, int newLogLevel, boolean updateOnly) {
    }
    
    public static int getEventCount() {
    	return 0;
    }
    
    /**
     * Reflection runs only while the cache is null, so an instance once found stays cached until
     * initSDK re-reads it.
     */
    public static PGAgentPrivate getPgAgentPrivate() {
    	if(pgAgentPrivate == null) {
    		setSDKInstanceByReflection();
    	}
    	
		return pgAgentPrivate;
	}
    
    public static void saveMetrics(Context ctx) {
    	Metrics.save();
    }
    
    public static void loadMetrics(Context ctx) {
    	Metrics.load();
    }
    
    /**
     * Builds one object per event type with its generated, flushed and archived counts; an entry
     * whose put fails is logged and left out of the array.
     */
    public static JSONArray getEventCountInfo() {
    	Map<Integer, Metrics.EventCounts> counts = Metrics.getCounters();
    	JSONArray res = new JSONArray();
    	for(Map.Entry<Integer, Metrics.EventCounts> e : counts.entrySet()) {
    		JSONObject obj = new JSONObject();
    		try {
				obj.put("event_type", e.getKey())
					.put("generated", e.getValue().generated)
					.put("flushed", e.getValue().flushed)
					.put("archived", e.getValue().archived);
				res.put(obj);
			} catch (JSONException e1) {
				Logger.INSTANCE.error(TAG, "Error building event count info: " + e1.getMessage());
			}
    	}
    	return res;
    }
    
    /**
     * Stores the level as given, without the Logger.convertLevel step that updateApiKey applies.
     */
    public static void setLogLevel(Context ctx, int logLevel) {
    	MetricsStore.getInstance(ctx).put("loglevel", logLevel);
	}
}
