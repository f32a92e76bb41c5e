#!/bin/bash
# Stand-in server part for the app's tests: Debian's Redmine 5 (SQLite) with the plugin in ./plugin,
# seeded by ./seed.rb, on 127.0.0.1:$REDMINE_PORT (default 3000).
# Usage: bash stubs/redmine/server.sh start|stop|status
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PORT=${REDMINE_PORT:-3000}
RM=/usr/share/redmine
PIDFILE=/tmp/redmine-stub-$PORT.pid
LOG=/tmp/redmine-stub-$PORT.log
export RAILS_ENV=production

answers() { curl -sf -o /dev/null --max-time 5 "http://127.0.0.1:$PORT/issues.json?key=$(sed -n 's/^API_KEY = "\(.*\)"/\1/p' "$HERE/seed.rb")"; }
running() { [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; }

install() {
  if ! dpkg-query -W -f='${Status}' redmine redmine-sqlite ruby-webrick 2>/dev/null | grep -q '^\(install ok installed\)\{3\}$'; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    debconf-set-selections <<'EOF'
redmine redmine/instances/default/dbconfig-install boolean true
redmine redmine/instances/default/database-type select sqlite3
redmine redmine/instances/default/db/basepath string /var/lib/dbconfig-common/sqlite3/redmine/instances/default
EOF
    apt-get install -y -q redmine redmine-sqlite ruby-webrick
  fi
  grep -qs webrick "$RM/Gemfile.local" || echo 'gem "webrick"' >> "$RM/Gemfile.local"
  # Tests call the server from several threads: SQLite waits for a lock instead of answering 500.
  grep -qs '^  timeout:' /etc/redmine/default/database.yml || sed -i 's/^  adapter: sqlite3$/&\n  timeout: 10000/' /etc/redmine/default/database.yml
  mkdir -p "$RM/plugins"
  ln -sfn "$HERE/plugin/redmine_app_extensions" "$RM/plugins/redmine_app_extensions"
}

setup() {
  cd "$RM"
  # The package's postinst has migrated Redmine's own tables; seed.rb loads default data when missing.
  ruby bin/rake redmine:plugins:migrate NAME=redmine_app_extensions
  ruby bin/rails runner "$HERE/seed.rb"
}

start() {
  if running && answers; then echo "Redmine already answers on http://127.0.0.1:$PORT"; return; fi
  install
  setup
  cd "$RM"
  rm -f "$PIDFILE.rails"
  setsid ruby bin/rails server -u webrick -b 127.0.0.1 -p "$PORT" -P "$PIDFILE.rails" >"$LOG" 2>&1 < /dev/null &
  echo $! > "$PIDFILE"
  for _ in $(seq 120); do
    if answers; then echo "Redmine answers on http://127.0.0.1:$PORT (log $LOG)"; return; fi
    running || { tail -30 "$LOG"; echo "Redmine did not start" >&2; exit 1; }
    sleep 1
  done
  echo "Redmine did not answer in time (log $LOG)" >&2; exit 1
}

stop() {
  if running; then
    kill -- "-$(cat "$PIDFILE")" 2>/dev/null || kill "$(cat "$PIDFILE")"
    for _ in $(seq 20); do running || break; sleep 0.5; done
  fi
  rm -f "$PIDFILE" "$PIDFILE.rails"
  echo "Redmine stopped"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  status) if running && answers; then echo "running on http://127.0.0.1:$PORT"; else echo "stopped"; exit 1; fi ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
