/*
 * A cache entry that pairs a string key with a loaded bitmap and an error text. The copy
 * constructor shares the old holder's bitmap reference, so recycling either holder recycles the
 * same bitmap.
 */
package atws.shared.ui.table;

import android.graphics.Bitmap;

import cache.CacheItem;

import l8.StringUtils;

public class BitmapHolder implements CacheItem {

   private final String key;
   private Bitmap bitmap;
   private String error;

   public BitmapHolder(String key) {
      this.key = key;
   }

   public BitmapHolder(BitmapHolder old) {
      key = old.key;
      bitmap = old.bitmap;
      error = old.error;
   }

   @Override
   public void recycle() {
      if (bitmap != null) {
         bitmap.recycle();
      }
   }

   @Override
   public String getKey() {
      return key;
   }

   @Override
   public String describe() {
      return key + " img=" + bitmap + " err " + error;
   }

   @Override
   public boolean equalsKey(Object o) {
      // Compares the given object with the key through StringUtils.areEqual.
      return StringUtils.areEqual(o, key);
   }

   public void setResult(Bitmap image, String error) {
      bitmap = image;
      this.error = error;
   }

   public Bitmap getBitmap() {
      return bitmap;
   }
}
