#!/usr/bin/env python3
"""Stand-in for the signal's Arduino, a device that is not rebuilt here.

It opens a pseudo-terminal and links its far end as /dev/ttyArduino (so it must run as
root), where jSerialComm lists it as ttyArduino. Each time the program opens the port it
sends the banner SignalController, as the board does when it restarts; it prints every
command it gets, and after ROTATE or RANDOM and a number N it sends an indication number
and the byte 0x06 every N seconds, in order or at random, until KILL.
"""
import os, pty, random, select, signal, sys, threading, time, tty

LINK = "/dev/ttyArduino"
INDICATIONS = 21

master, slave = pty.openpty()
tty.setraw(slave)
if os.path.lexists(LINK):
	os.unlink(LINK)
os.symlink(os.ttyname(slave), LINK)
os.close(slave)
signal.signal(signal.SIGTERM, lambda *args: sys.exit(0))
print("Arduino stand-in on " + LINK, flush=True)

def cycle(stop, seconds, mode):
	count = 0
	while not stop.wait(seconds):
		count = count % INDICATIONS + 1
		number = count if mode == "ROTATE" else random.randint(1, INDICATIONS)
		os.write(master, str(number).encode() + b"\x06")

poller = select.poll()
poller.register(master, select.POLLIN)
stop = threading.Event()
try:
	while True:
		while any(events & select.POLLHUP for fd, events in poller.poll(0)):
			time.sleep(0.2)
		time.sleep(2)
		os.write(master, b"SignalController")
		mode = ""
		while True:
			events = poller.poll()[0][1]
			if events & select.POLLHUP:
				stop.set()
				break
			command = os.read(master, 1024).decode()
			print(command, flush=True)
			if command in ("ROTATE", "RANDOM"):
				mode = command
			elif command.isdigit() and mode:
				stop.set()
				stop = threading.Event()
				threading.Thread(target=cycle, args=(stop, int(command), mode), daemon=True).start()
			elif command == "KILL":
				stop.set()
				mode = ""
finally:
	os.unlink(LINK)
