/*
 * Implements the device lookup interface by passing each call, with its device name unchanged, to
 * the DeviceServiceDao given at construction and returning that DAO's result directly.
 */
package de.lorsazo.cs.co.fe.dbaccess.server.impl;

import de.lorsazo.cs.co.fe.dbaccess.server.FESADeviceServer;

import java.util.List;

public class FESADeviceServerImpl implements FESADeviceServer {

	private DeviceServiceDao dbService;

	/**
	 * The DAO is stored without a check, so a null one surfaces as a NullPointerException on the
	 * first lookup.
	 */
	public FESADeviceServerImpl(DeviceServiceDao dbService) {
		this.dbService = dbService;
	}

	@Override
	public List<String> getKnownDevices() {
		return this.dbService.getKnownDevices();
	}

	@Override
	public List<String> getAll() {
		return this.dbService.getAll();
	}

	@Override
	public String getFesaDeviceTimingdomain(String deviceName) {
		return this.dbService.getFesaDeviceTimingDomain(deviceName);
	}

	@Override
	public String getFesaDeviceAccelerator(String deviceName) {
		return this.dbService.getFesaDeviceAccelerator(deviceName);
	}

	@Override
	public String getFesaDeviceAcceleratorZone(String deviceName) {
		return this.dbService.getFesaDeviceAcceleratorZone(deviceName);
	}
}
