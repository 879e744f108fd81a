/*
 * Adds the framework behaviour that tab-based activities need under Robolectric. Tab host, tab
 * spec, tab activity and activity group get shadows that define no methods, so the framework's own
 * code runs. A local activity manager builds and resumes each tab's activity on request, and an
 * icon database does nothing. Tabs reach their child activities through ChildActivityManager,
 * which owns the children it builds.
 */
package cn.cf.shop_ele.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebIconDatabase;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric lacks: tabs that start their intent activities, and an icon
 * database. Named in robolectric.properties, so the start and every test run with them.
 */
public class HostShadows {

	@Implements(TabHost.class)
	public static class PassThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}

	@Implements(TabActivity.class)
	public static class PassThroughTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class PassThroughActivityGroup extends ShadowActivity {
	}

	/**
	 * Builds each tab's activity with its parent set and returns its window.
	 */
	@Implements(LocalActivityManager.class)
	public static class ChildActivityManager {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Children are keyed by tab id and built at most once, so switching back to a tab reuses
		 * the same activity.
		 */
		private final Map<String, Activity> children = new HashMap<String, Activity>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			Activity child = children.get(id);
			if (child == null) {
				Class<? extends Activity> type;
				try {
					// The activity class is loaded by the name of the intent's component, so the
					// intent must name an explicit component.
					type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
				// Copies the real manager's mParent into the child, so the child reports the tab
				// host's activity as its parent.
				ReflectionHelpers.setField(controller.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
				// Runs the child through create, start, post-create and resume, so it is ready
				// when its window is returned.
				controller.create().start().postCreate(null).resume();
				child = controller.get();
				children.put(id, child);
			}
			// Set on every call, including when a cached child is reused, so getCurrentActivity
			// follows the most recent tab switch.
			currentId = id;
			return child.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Returns null for an id that has not been started yet.
			return children.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return children.get(currentId);
		}
	}

	@Implements(WebIconDatabase.class)
	public static class ShadowIconDatabase {
		@Implementation
		protected static WebIconDatabase getInstance() {
			// A new object is returned on each call. All of its methods do nothing, so page icons
			// are never stored or requested.
			return new WebIconDatabase() {
				public void open(String path) {
				}

				public void close() {
				}

				public void removeAllIcons() {
				}

				public void requestIconForPageUrl(String url, IconListener listener) {
				}

				public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
				}

				public void retainIconForPageUrl(String url) {
				}

				public void releaseIconForPageUrl(String url) {
				}
			};
		}
	}
}
