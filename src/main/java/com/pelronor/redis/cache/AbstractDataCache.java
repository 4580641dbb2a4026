package com.pelronor.redis.cache;

import com.pelronor.medicare.utils.BaseDomain;
import com.pelronor.redis.utils.RedisUtil;
import com.pelronor.sysframework.exception.AppException;
import com.pelronor.sysframework.service.ServiceLocator;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

/**
 * Base for caches over a Redis cluster. Hash values pass through RedisUtil serialization, so
 * values written with hset are read back with hget.
 */
public abstract class AbstractDataCache extends BaseDomain{
    
    protected JedisCluster jedis;
    
    /**
     * 功能描述：
     * 1.初始化REDIS系统参数
     */
    public AbstractDataCache(){
        // Looks up the client registered as jedisCluster; the cast fails if that service is not a
        // JedisCluster.
        jedis = (JedisCluster) ServiceLocator.getService("jedisCluster");
    }
    
    /**
     * 功能描述：
     * 1.获取放入缓存中的数据
     * @param sk
     * @param sfield
     * @return
     */
    public <T> T hget( final String sk , final String sfield ){
        if ( sk == null ) throw new AppException( "sk不能为空，获取缓存中的数据失败！"+getTraceInfo() );
        if ( sfield == null ) throw new AppException( "field不能为空，获取缓存中的数据失败！"+getTraceInfo() );
        byte[] bts = jedis.hget( sk.getBytes() , sfield.getBytes() );
        return (T)RedisUtil.unserialize( bts );
    }
    
    /**
     * 功能描述：
     * 1.删除数据哈希表中的数据
     * @param sk 哈希表的KEY
     * @param sks 要删除的字段
     * @return
     */
    public Long hdel( final String sk , final String ...sks ){
        // A null or empty key or field list deletes nothing and returns 0 without a Redis call.
        if ( sk == null || sks == null || sk.length() == 0 || sks.length == 0 ) return 0L;
        int il = sks.length;
        byte[][] bts = new byte[il][];
        for ( int i = 0 ;i < il ; i++ ){
            bts[i] = sks[i].getBytes();
        }
        return jedis.hdel( sk.getBytes() , bts );
    }
    
    /**
     * 功能描述：
     * 1.将数据放入缓存
     * @param sk
     * @param sfield
     * @param ovalue
     * @return
     */
    public long hset( final String sk , final String sfield , Object ovalue ){
        if ( sk == null ) throw new AppException( "sk不能为空，缓存数据失败！"+getTraceInfo() );
        if ( sfield == null ) throw new AppException( "field不能为空，缓存数据失败！"+getTraceInfo() );
        return jedis.hset( sk.getBytes() , sfield.getBytes() , RedisUtil.serialize( ovalue ) );
    }
    
    /**
     * 获取符合条件的数据
     * @param sk
     * @return
     */
    public Set<String> hKeys( final String sk ){
        return jedis.hkeys( sk );
    }
    
    /**
     * 获取列表数据
     * @param pattern
     * @return
     */
    public TreeSet<String> keys( final String pattern ){
        
        TreeSet<String> keys = new TreeSet<String>();
        // A cluster spreads keys over its nodes, so the pattern runs on every node and the results
        // are merged. The TreeSet sorts the names and drops repeats. A node that throws fails the
        // whole search, so no caller takes a partial result for the full one.
        Map<String,JedisPool> clusterNodes = jedis.getClusterNodes();
        for( String k : clusterNodes.keySet() ){
            JedisPool jp = clusterNodes.get( k );
            Jedis connection = jp.getResource();
            try {
                keys.addAll(connection.keys( pattern ) );
            } catch(Exception e){
                throw new AppException( "节点"+k+"查询KEY失败："+e.getMessage()+getTraceInfo() );
            } finally{
                connection.close();//用完一定要close这个链接！！！
            }
        }
        return keys;
    }
    
    /**
     * 根据KEY获取REDIS缓存数据
     * @param sk
     * @return
     */
    public <T> T get( String sk ){
        return (T)jedis.get( sk );
    }
    
    /**
     * 获取序列
     * @param sk
     * @return
     */
    public int getSequence( String sk ){
        // INCR starts a missing key at 0, so the first call returns 1. The long reply is narrowed
        // to int, so values past Integer.MAX_VALUE wrap.
        return jedis.incr( sk ).intValue();
    }
    
    /**
     * 功能描述：
     * 1.阻塞等待并弹出列表中的第一个元素
     * @param timeOut
     * @param sk
     * @return
     */
    public String getKey( final int timeOut , final String sk ){
        // BLPOP waits up to timeOut seconds, and 0 waits forever. Its reply is the list name then
        // the value, so index 1 holds the popped element. A null or empty reply means it timed
        // out.
        List<byte[]> lst = jedis.blpop( timeOut , sk.getBytes() );
        if ( lst == null || lst.size() == 0 ) return null;
        return new String( lst.get( 1 ) );
    }
    
    /**
     * 功能描述：
     * 1.获取列表中的第一个元素
     * @param sk
     * @return
     */
    public List<byte[]> getTask( final String sk ){
        // Range 0..0 reads the head without removing it. A missing list gives an empty result.
        return jedis.lrange( sk.getBytes() , 0 , 0 );
    }
    
    /**
     * 批量压缩后放入列表
     * @param sk
     * @param tasks
     * @return
     */
    public <T> Long putTask( final String sk , List<T> tasks ){
        if ( sk == null || tasks == null || sk.length() == 0 || tasks.size() == 0 ) return 0L;
        // The whole list is compressed into one element, so each call adds one entry and returns
        // the new list length.
        return jedis.rpush( sk.getBytes() , RedisUtil.writeCompressObject( tasks ) );
    }
    
    /**
     * 功能描述：
     * 1.清理相应的KEY的缓存
     * @param sk
     * @return
     */
    public Long del( final String sk ){
        return jedis.del( sk.getBytes() );
    }
}
