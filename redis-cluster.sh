#!/usr/bin/env bash
# Starts a local Redis cluster of three masters on 127.0.0.1:7000-7002, files under target/.
# A cluster that already runs is left as it is.
set -e
cd "$(dirname "$0")"
if [ "$(redis-cli -p 7000 cluster info 2>/dev/null | grep -c cluster_state:ok)" = 1 ]; then exit 0; fi
for p in 7000 7001 7002; do
  rm -rf target/redis/$p && mkdir -p target/redis/$p
  redis-server --port $p --bind 127.0.0.1 --daemonize yes --cluster-enabled yes --dir target/redis/$p \
    --cluster-config-file nodes.conf --save '' --appendonly no --logfile redis.log
done
for p in 7000 7001 7002; do until redis-cli -p $p ping >/dev/null 2>&1; do sleep 0.2; done; done
redis-cli --cluster create 127.0.0.1:7000 127.0.0.1:7001 127.0.0.1:7002 --cluster-replicas 0 --cluster-yes >/dev/null
until redis-cli -p 7000 cluster info | grep -q cluster_state:ok; do sleep 0.2; done
