package permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Stand-in for RxPermissions (RxJava 1): asks Android's runtime permissions from the Activity
 * through a headless fragment and delivers the answers as an rx.Observable. Subscribe on the main
 * thread; permissions already granted (or any on Android before 6.0) are answered at once.
 */
public class PermissionRequester {

    private static final int REQUEST_CODE = 42;
    private static final String TAG = "PermissionRequester";

    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true when every permission is granted, false otherwise.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<PermissionResult>, Boolean>() {
            @Override
            public Boolean call(List<PermissionResult> results) {
                for (PermissionResult result : results) {
                    if (!result.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Emits one result per permission, in the order asked, then completes.
     */
    public Observable<PermissionResult> requestEach(final String... permissions) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<PermissionResult>() {
            @Override
            public void call(Subscriber<? super PermissionResult> subscriber) {
                // Unlike RxPermissions, which answers already-granted permissions at once and asks
                // the system only for the rest, this stub asks for all of them again whenever any
                // one is missing; an empty list completes with no results here, where
                // RxPermissions throws IllegalArgumentException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted(permissions)) {
                    for (String permission : permissions) {
                        subscriber.onNext(new PermissionResult(true, false));
                    }
                    subscriber.onCompleted();
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.subscriber = subscriber;
                fragment.asked = permissions;
                FragmentManager manager = activity.getFragmentManager();
                manager.beginTransaction().add(fragment, TAG).commit();
                manager.executePendingTransactions();
                fragment.requestPermissions(permissions, REQUEST_CODE);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the system's answer for one request, passes it on and removes itself.
     */
    public static class RequestFragment extends Fragment {

        Subscriber<? super PermissionResult> subscriber;
        String[] asked;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<PermissionResult> results = new ArrayList<>();
            // An interrupted request comes back empty: every permission asked counts as denied.
            for (int i = 0; asked != null && i < asked.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new PermissionResult(granted,
                        !granted && shouldShowRequestPermissionRationale(asked[i])));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A fragment the system re-created after the activity was rebuilt has no one to tell.
            if (subscriber != null) {
                for (PermissionResult result : results) {
                    subscriber.onNext(result);
                }
                subscriber.onCompleted();
            }
        }
    }
}
