#!/usr/bin/env bash
# Installs what is missing and starts every service the master service needs, each only when its
# port is not already open: PostgreSQL 5432, Redis with RediSearch 6379, RabbitMQ STOMP 61613,
# Cassandra 9042, SMTP 2525 and the auth (8091) and asset (8092) stand-ins. Logs go to $LOGS.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
LOGS=${LOGS:-/tmp/dalladex-services}
mkdir -p "$LOGS"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_port() {
  for _ in $(seq 1 "${3:-120}"); do up "$2" && { echo "services: $1 is up on $2"; return 0; }; sleep 1; done
  echo "services: $1 did not open port $2, see $LOGS" >&2; return 1
}

if ! command -v pg_ctlcluster >/dev/null || ! command -v redis-server >/dev/null || ! command -v rabbitmq-server >/dev/null \
   || [ ! -f /usr/lib/redis/modules/redisearch.so ] || ! /usr/bin/python3 -c 'import aiosmtpd' 2>/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql redis-server redis-redisearch rabbitmq-server python3-aiosmtpd >"$LOGS/apt.log"
fi

if ! up 5432; then
  version=$(ls /etc/postgresql | sort -n | tail -1)
  pg_ctlcluster "$version" main start
  wait_port postgresql 5432 60
  su postgres -c "psql -tAc \"select 1 from pg_roles where rolname = 'dalladex'\"" | grep -q 1 ||
    su postgres -c "psql -c \"create role dalladex login password 'dalladex'\" && createdb -O dalladex dalladex"
fi

if ! up 6379; then
  redis-server --port 6379 --bind 127.0.0.1 --loadmodule /usr/lib/redis/modules/redisearch.so \
    --daemonize yes --logfile "$LOGS/redis.log" --dir "$LOGS"
  wait_port redis 6379 30
fi

if ! up 61613; then
  rabbitmq-plugins --offline enable rabbitmq_stomp >"$LOGS/rabbitmq-plugins.log"
  rabbitmq-server -detached
  wait_port rabbitmq-stomp 61613 120
fi

if ! up 9042; then
  "$top/stubs/cassandra/start.sh" "$LOGS/cassandra" "$LOGS/cassandra.log"
  wait_port cassandra 9042 180
fi

if ! up 2525; then
  nohup /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:2525 >"$LOGS/smtp.log" 2>&1 &
  wait_port smtp 2525 30
fi

if ! up 8091; then
  nohup java "$top/stubs/AuthStub.java" 8091 "$top/stubs/tokens.txt" >"$LOGS/auth.log" 2>&1 &
  wait_port auth-stand-in 8091 60
fi

if ! up 8092; then
  nohup java "$top/stubs/AssetStub.java" 8092 "$LOGS/asset" >"$LOGS/asset.log" 2>&1 &
  wait_port asset-stand-in 8092 60
fi
