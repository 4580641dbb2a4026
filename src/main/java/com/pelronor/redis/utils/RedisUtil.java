/*
 * Turns objects into byte arrays with Java serialization and back, optionally gzip-compressing on
 * the way out. Both write paths share one helper, and every I/O failure is rethrown as the
 * unchecked AppException. unserialize has no gzip path, so compressed bytes must be unzipped by
 * the reader.
 */
package com.pelronor.redis.utils;

import com.pelronor.sysframework.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 功能：REDIS数据的序列化工具
 */
public class RedisUtil {

	/**
	 * 功能描述：
	 * 1.把对象序列化为字节数组
	 * @param obj 要序列化的对象
	 * @return 序列化后的字节数组
	 */
	public static byte[] serialize( Object obj ){
		return write( obj , false );
	}

	/**
	 * 功能描述：
	 * 1.把字节数组反序列化为对象
	 * 2.字节数组为空时返回null
	 * @param bts 序列化后的字节数组
	 * @return 反序列化后的对象
	 */
	public static Object unserialize( byte[] bts ){
		// A null array gives null, but an empty array fails reading the stream header and surfaces
		// as AppException.
		if ( bts == null ) return null;
		try ( ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream( bts ) ) ){
			return ois.readObject();
		} catch ( IOException | ClassNotFoundException e ){
			throw new AppException( "反序列化对象失败！" + e );
		}
	}

	/**
	 * 功能描述：
	 * 1.把对象序列化后用GZIP压缩
	 * @param obj 要压缩的对象
	 * @return 压缩后的字节数组
	 */
	public static byte[] writeCompressObject( Object obj ){
		return write( obj , true );
	}

	/**
	 * 功能描述：
	 * 1.把对象序列化到字节数组，compress为true时经GZIP压缩
	 */
	private static byte[] write( Object obj , boolean compress ){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try ( ObjectOutputStream oos = new ObjectOutputStream( compress ? new GZIPOutputStream( bos ) : bos ) ){
			oos.writeObject( obj );
		} catch ( IOException e ){
			throw new AppException( "序列化对象失败！" + e );
		}
		// Read only after try-with-resources has closed the stream, which flushes the gzip trailer
		// into bos; reading inside the try would return incomplete bytes.
		return bos.toByteArray();
	}
}
