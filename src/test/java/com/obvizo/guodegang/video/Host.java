/*
 * Prepares the Robolectric process so the app's code can run: it starts one ContentServer on a
 * system-chosen port and reuses it on later calls, then points AppConf.SERVER_URL at it and
 * AppConf.LOCAL_FILE at the shadow external storage. It also marks the active network as a
 * connected Wi-Fi link and gives every MediaPlayer source a fixed duration. Last, it registers
 * freshly created PlayerService and DownService binders under the two bind actions. Tests call
 * setUp before any code that reads AppConf or binds a service.
 */
package com.obvizo.guodegang.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obvizo.guodegang.video.conf.AppConf;
import com.obvizo.guodegang.video.service.DownService;
import com.obvizo.guodegang.video.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import contentserver.ContentServer;

/**
 * The host's part, shared by Launch and the tests: the content server stand-in on a free local
 * port, a connected network, mounted external storage, a media-info provider for MediaPlayer, and
 * the app's two service intents bound to its real services.
 */
public class Host {
	/**
	 * Static, so one server and whatever state it holds last across every test in the same JVM.
	 */
	public static ContentServer server;

	public static void setUp() {
		if (server == null) {
			// Port 0 lets the system choose a free port, and the real address is read back through
			// baseUrl().
			server = ContentServer.start(0);
		}
		// Set on every call, not only when the server starts, so a test that pointed SERVER_URL at
		// another address leaves no trace in the next one.
		AppConf.SERVER_URL = server.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConf.LOCAL_FILE = Environment.getExternalStorageDirectory() + "/doding";
		// Each data source reports a 60000 ms track that prepares after 100 ms; the playback tests
		// size their clock steps against these numbers.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 100));
		bind(app, "com.obvizo.guodegang.video.service.PlayerService", PlayerService.class,
				Robolectric.buildService(PlayerService.class).create().get());
		bind(app, "com.obvizo.guodegang.video.service.download_service", DownService.class,
				Robolectric.buildService(DownService.class).create().get());
	}

	/**
	 * Builds the intent the app binds with (the action plus this package) and tells the shadow
	 * application to answer bindService for it with the given component and the binder from the
	 * service's onBind.
	 */
	private static void bind(Application app, String action, Class<?> cls, android.app.Service service) {
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, cls), service.onBind(intent));
	}
}
