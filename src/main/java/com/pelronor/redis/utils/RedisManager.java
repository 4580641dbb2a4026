package com.pelronor.redis.utils;

import java.util.HashSet;
import java.util.Set;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * 功能：REDIS管理器
 */
public class RedisManager {
	
	/**
	 * These fields are static, so every caller shares one address and one node set.
	 */
	//静态变量，确定REDIS连接信息
	private static String ip;
	private static int port;
	private static Set<HostAndPort> nodes;
	
	/**
	 * 功能描述：
	 * 1.私有化构造方法
	 */
	private RedisManager(){
	}
	
	/**
	 * 功能描述：
	 * 1.给其他实例提供路由节点的信息-原子节点模式使用
	 * @param ip 路由节点IP
	 * @param port 路由节点端口
	 * @throws Exception
	 */
	private static void init( String ip , int port ) throws Exception{
		//校验参数
		if ( ip == null || port == 0 ) throw new Exception( "IP或者端口为空，不能初始化REDIS管理器！" );
		RedisManager.ip = ip;
		RedisManager.port = port;
	}
	
	/**
	 * 功能描述：
	 * 1.给其他实例提供路由节点的信息-集群模式使用
	 * @param hosts 集群节点地址
	 * @throws Exception
	 */
	public static void init( HostAndPort... hosts ) throws Exception{
		//校验参数
		if ( hosts == null || hosts.length == 0 ) throw new Exception( "传入集群地址组为空，不能初始化REDIS管理器！" );
		// Each call replaces the earlier node set, and the HashSet drops repeated hosts.
		nodes = new HashSet<HostAndPort>();
        for ( HostAndPort host : hosts ){
        	nodes.add( host );
        }
	}
	
	/**
	 * 功能描述：
	 * 1.获取REDIS实例
	 * @return 返回REDIS实例
	 * @throws Exception
	 */
	private static Jedis getJedis() throws Exception{
		return getJedis( null , 0 );
	}
	
	/**
	 * 功能描述：
	 * 1.获取REDIS实例
	 * @param ip REDIS的IP地址
	 * @param port REDIS的PORT地址
	 * @return 返回REDIS的实例
	 * @throws Exception
	 */
	private static Jedis getJedis( String ip , int port ) throws Exception{
		// A non-null ip or non-zero port overwrites the stored address for later calls. Null and 0
		// mean reuse the stored values.
		if ( ip != null ) RedisManager.ip = ip;
		if ( port != 0 ) RedisManager.port = port;
		if ( RedisManager.ip == null ) throw new Exception( "REDIS的IP地址为空，不能获取redis实例！" );
		if ( RedisManager.port == 0 ) throw new Exception( "REDIS的PORT地址为[0]，不能获取redis实例！" );
		return new Jedis( RedisManager.ip , RedisManager.port );
	}
	
	/**
	 * 功能描述：
	 * 1.获取集群模式REDIS实例
	 * @return 返回集群该模式下的REDIS实例
	 * @throws Exception
	 */
	public static JedisCluster getJedisCluster() throws Exception{
		if ( nodes == null ) throw new Exception( "没有初始化REDIS管理器的集群模式，因此获取不到集群模式REDIS！" );
		// Every call builds a new client from the seed nodes, and the caller owns it.
		return new JedisCluster( nodes );
	}
}
