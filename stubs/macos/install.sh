#!/bin/sh
# Installs the stand-ins for the macOS host (SystemStarter, rc.common) and the group wheel.
# Run as root; running it again changes nothing.
set -e
cd "$(dirname "$0")"
install -m 755 SystemStarter /sbin/SystemStarter
install -m 755 rc.common /etc/rc.common
getent group wheel >/dev/null || groupadd wheel
