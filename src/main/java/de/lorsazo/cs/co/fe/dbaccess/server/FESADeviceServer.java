/*
 * Declares lookups over devices: two lists of device names and, for a given device name, its
 * timing domain, accelerator and accelerator zone.
 */
package de.lorsazo.cs.co.fe.dbaccess.server;

import java.util.List;

public interface FESADeviceServer {

	public List<String> getKnownDevices();
	public List<String> getAll();
	public String getFesaDeviceTimingdomain(final String deviceName);
	public String getFesaDeviceAccelerator(final String deviceName);
	public String getFesaDeviceAcceleratorZone(final String deviceName);
}
