package com.weltano.qipai.game.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXApiBase {
	private static final String TAG = "wxpay.WXPay";
	public static int LOGIN_CALL_METHOD = 0;
	public static long wxTime = 0;
	/**
	 * Recompresses as JPEG until the output is at most maxsize bytes. Quality steps 100, 90, ...,
	 * 10; after that the bitmap shrinks to 70% per side and quality restarts at 100, for example
	 * 200x100 becomes 140x70.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, int maxsize){  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	    int quality = 100;
	    while (baos.toByteArray().length > maxsize) {
	        long length = baos.toByteArray().length;
	        baos.reset();
	        if (quality <= 0) {
	        	// 质量已降到底，缩小尺寸后重新从 100 开始压缩
	        	if (length > maxsize) {
	        		quality = 100;
	        		int width = (int) (bitmap.getWidth()*0.7);
	        		int height = (int) (bitmap.getHeight()*0.7);
	        		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				} else {
					quality = 1;
				}
	        }
	        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	        if(quality >= 10){
	        	quality = quality - 10;
	        }
	        if (quality < 10) {
				quality = quality -1;
			}
	    } 
	    return baos.toByteArray();
	}

	public static final String generateTransaction(String type) {
		// Type followed by the millisecond time; two calls with the same type in the same
		// millisecond return equal values.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
	
	/**
	 * Starts at compressRate and rescales the current quality by maxsize over the current size; at
	 * quality 100, 50000 bytes against a 32000 limit gives quality 64. After quality 0 the last
	 * result is returned even if it is still too large. bmp is always recycled, even on exception.
	 */
	public static byte[] bmpToByteArray( final Bitmap bmp, final int maxsize, final int compressRate ) {
	    if ( bmp == null ) return null;
	    
	    byte[] result = null;
	    int quality = compressRate;
	    try {
	        do {
	            ByteArrayOutputStream output = new ByteArrayOutputStream();
	            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
	            result = output.toByteArray();
	            output.close();
	            if ( result == null ) break;
	            
	            if ( result.length > maxsize ) {
	                if ( quality == 0 ) break;
	                quality = (int) (quality * (float)maxsize / result.length);
	            }
	        } while ( result.length > maxsize );
	    }
	    catch ( Exception e ) {
	        // 返回最近一次压缩的结果
	    }
	    finally {
	        bmp.recycle();
	    }
	    
	    return result;
	}
}
