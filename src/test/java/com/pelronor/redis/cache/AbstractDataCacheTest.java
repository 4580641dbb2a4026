package com.pelronor.redis.cache;

import static org.junit.Assert.*;

import com.pelronor.redis.domain.CacheDomain;
import com.pelronor.redis.utils.RedisManager;
import com.pelronor.sysframework.exception.AppException;
import com.pelronor.sysframework.service.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/**
 * 功能：在REDIS_SEED（默认127.0.0.1:7000）指向的集群上测试缓存的各项功能
 */
public class AbstractDataCacheTest {

	static class Item extends CacheDomain {
		private static final long serialVersionUID = 1L;
		String name;
	}

	static class ItemCache extends AbstractDataCache {
	}

	/**
	 * Computed once at class load, so all tests in a run share it, giving keys such as
	 * test:<nanoTime>:hash.
	 */
	private static final String PREFIX = "test:" + System.nanoTime() + ":";
	private static JedisCluster cluster;
	private static ItemCache cache;

	@BeforeClass
	public static void setUp() throws Exception {
		// Both calls must throw before init with a seed; fail() raises AssertionError, an Error
		// rather than an Exception, so it escapes these catch blocks.
		try { RedisManager.getJedisCluster(); fail(); } catch ( Exception e ) { }
		try { RedisManager.init(); fail(); } catch ( Exception e ) { }
		String seed = System.getenv( "REDIS_SEED" );
		// A seed without a colon leaves node[1] missing and setup fails.
		String[] node = ( seed == null ? "127.0.0.1:7000" : seed ).split( ":" );
		RedisManager.init( new HostAndPort( node[0] , Integer.parseInt( node[1] ) ) );
		cluster = RedisManager.getJedisCluster();
		ServiceLocator.register( "jedisCluster" , cluster );
		cache = new ItemCache();
	}

	@Test
	public void hashWriteReadKeysDelete(){
		String sk = PREFIX + "hash";
		Item item = new Item();
		item.name = "药品";
		Map<String,Integer> map = Collections.singletonMap( "a" , 1 );
		assertEquals( 1 , cache.hset( sk , "item" , item ) );
		// The first hset of a field is expected to return 1 and an overwrite 0.
		assertEquals( 0 , cache.hset( sk , "item" , item ) );
		cache.hset( sk , "text" , "文本" );
		cache.hset( sk , "map" , map );
		assertEquals( "药品" , cache.<Item>hget( sk , "item" ).name );
		assertEquals( "文本" , cache.hget( sk , "text" ) );
		// Values of three types share one hash and must read back equal.
		assertEquals( map , cache.hget( sk , "map" ) );
		assertNull( cache.hget( sk , "missing" ) );
		assertEquals( new TreeSet<String>( Arrays.asList( "item" , "text" , "map" ) ) , new TreeSet<String>( cache.hKeys( sk ) ) );
		// Of three fields named, "missing" was never set, so the expected count is 2.
		assertEquals( Long.valueOf( 2 ) , cache.hdel( sk , "item" , "text" , "missing" ) );
		assertEquals( Collections.singleton( "map" ) , cache.hKeys( sk ) );
	}

	@Test
	public void nullKeyOrFieldThrowsWithTrace(){
		// Each row puts null in one position, the key first and then the field; the message must
		// name the concrete subclass and the called method.
		String[][] args = { { null , "f" } , { "k" , null } };
		for ( String[] a : args ){
			try { cache.hget( a[0] , a[1] ); fail(); } catch ( AppException e ) {
				assertTrue( e.getMessage() , e.getMessage().contains( "ItemCache" ) && e.getMessage().contains( "hget" ) );
			}
			try { cache.hset( a[0] , a[1] , "v" ); fail(); } catch ( AppException e ) {
				assertTrue( e.getMessage() , e.getMessage().contains( "hset" ) );
			}
		}
	}

	@Test
	public void emptyDeleteAndTaskReturnZero(){
		// A delete with no fields and a task with an empty list must both return 0 rather than
		// throw.
		assertEquals( Long.valueOf( 0 ) , cache.hdel( PREFIX + "hash" ) );
		assertEquals( Long.valueOf( 0 ) , cache.putTask( PREFIX + "task" , Collections.emptyList() ) );
	}

	@Test
	public void keysSpanEveryNode(){
		TreeSet<String> expected = new TreeSet<String>();
		// Twelve distinct keys spread over hash slots, so the expected set only holds if keys()
		// gathers matches from every node.
		for ( int i = 0 ; i < 12 ; i++ ){
			cache.getSequence( PREFIX + "keys:" + i );
			expected.add( PREFIX + "keys:" + i );
		}
		assertEquals( expected , cache.keys( PREFIX + "keys:*" ) );
	}

	@Test
	public void sequenceAndGet(){
		String sk = PREFIX + "seq";
		// A new key starts at 1, and get returns the counter as a string.
		assertEquals( 1 , cache.getSequence( sk ) );
		assertEquals( 2 , cache.getSequence( sk ) );
		assertEquals( "2" , cache.get( sk ) );
	}

	@Test
	public void blockingPopAndTimeOut(){
		String sk = PREFIX + "queue";
		cluster.rpush( sk , "k1" , "k2" );
		// k1 was pushed first and must come out first, while an empty key must yield null after
		// waiting 1.
		assertEquals( "k1" , cache.getKey( 1 , sk ) );
		assertNull( cache.getKey( 1 , PREFIX + "empty" ) );
	}

	@Test
	public void taskBatchIsCompressedAtTail() throws Exception {
		String sk = PREFIX + "task";
		assertTrue( cache.getTask( sk ).isEmpty() );
		List<String> batch = Arrays.asList( "a" , "b" );
		// putTask is expected to return the list length after pushing: 1, then 2.
		assertEquals( Long.valueOf( 1 ) , cache.putTask( sk , batch ) );
		assertEquals( Long.valueOf( 2 ) , cache.putTask( sk , Arrays.asList( "c" ) ) );
		// The head entry must be the first batch, readable through GZIPInputStream and
		// ObjectInputStream.
		byte[] head = cache.getTask( sk ).get( 0 );
		try ( ObjectInputStream in = new ObjectInputStream( new GZIPInputStream( new ByteArrayInputStream( head ) ) ) ){
			assertEquals( batch , in.readObject() );
		}
		// getTask must leave the list intact, so both entries remain.
		assertEquals( 2 , cluster.llen( sk ).longValue() );
	}

	@Test
	public void deleteKey(){
		String sk = PREFIX + "del";
		cache.getSequence( sk );
		// del returns 1 while the key exists and 0 once it is gone.
		assertEquals( Long.valueOf( 1 ) , cache.del( sk ) );
		assertEquals( Long.valueOf( 0 ) , cache.del( sk ) );
	}
}
