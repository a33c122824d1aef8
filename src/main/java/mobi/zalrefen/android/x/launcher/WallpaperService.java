package mobi.zalrefen.android.x.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that refuses binding: onBind returns null, so no client can bind.
 */
public class WallpaperService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
   
    
}
