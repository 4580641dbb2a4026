/*
 * Runs a walk-through of the cache against a live cluster. The seed node comes from the first
 * argument as host:port. The cluster connection is then registered in ServiceLocator under
 * "jedisCluster" before the cache is created. Each cache operation runs on keys sharing one
 * timestamped prefix, and its result is printed. The cluster is closed at the end.
 */
import com.pelronor.redis.cache.AbstractDataCache;
import com.pelronor.redis.domain.CacheDomain;
import com.pelronor.redis.utils.RedisManager;
import com.pelronor.sysframework.service.ServiceLocator;

import java.util.Arrays;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

/**
 * 功能：缓存示例，参数为集群的种子节点，如127.0.0.1:7000
 */
public class CacheExample {

	/**
	 * 功能描述：
	 * 1.示例缓存对象
	 */
	static class User extends CacheDomain {
		private static final long serialVersionUID = 1L;
		String name;
		User( String name ){ this.name = name; }
		public String toString(){ return "User(" + name + ")"; }
	}

	/**
	 * 功能描述：
	 * 1.示例缓存
	 */
	static class UserCache extends AbstractDataCache {
	}

	public static void main( String[] args ) throws Exception {
		// An argument without a colon leaves node[1] missing and fails with
		// ArrayIndexOutOfBoundsException, and running with no argument fails the same way on
		// args[0].
		String[] node = args[0].split( ":" );
		RedisManager.init( new HostAndPort( node[0] , Integer.parseInt( node[1] ) ) );
		JedisCluster cluster = RedisManager.getJedisCluster();
		ServiceLocator.register( "jedisCluster" , cluster );
		UserCache cache = new UserCache();
		String sk = "example:" + System.currentTimeMillis();
		System.out.println( "hset: " + cache.hset( sk , "u1" , new User( "张三" ) ) );
		System.out.println( "hget: " + cache.hget( sk , "u1" ) );
		System.out.println( "hKeys: " + cache.hKeys( sk ) );
		// Asks to delete one field that exists and one that was never set.
		System.out.println( "hdel: " + cache.hdel( sk , "u1" , "u2" ) );
		// Both calls use the same key, so they print consecutive counter values, and get below
		// reads that counter back.
		System.out.println( "getSequence: " + cache.getSequence( sk + ":seq" ) + " " + cache.getSequence( sk + ":seq" ) );
		System.out.println( "get: " + cache.get( sk + ":seq" ) );
		System.out.println( "keys: " + cache.keys( sk + "*" ) );
		// The list is filled directly through the cluster so that the first getKey has one element
		// to take and the second finds the list empty.
		cluster.rpush( sk + ":queue" , "k1" );
		System.out.println( "getKey: " + cache.getKey( 1 , sk + ":queue" ) + " " + cache.getKey( 1 , sk + ":queue" ) );
		System.out.println( "putTask: " + cache.putTask( sk + ":task" , Arrays.asList( "a" , "b" ) ) );
		System.out.println( "getTask: " + cache.getTask( sk + ":task" ).get( 0 ).length + " bytes" );
		System.out.println( "del: " + cache.del( sk + ":seq" ) + " " + cache.del( sk + ":seq" ) );
		// Removes the task key, which none of the printed steps deletes.
		cache.del( sk + ":task" );
		cluster.close();
	}
}
