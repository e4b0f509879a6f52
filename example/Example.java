import de.lorsazo.cs.co.fe.dbaccess.client.DBEnvironment;
import de.lorsazo.cs.co.fe.dbaccess.client.DBEnvironment.DBENV;
import de.lorsazo.cs.co.fe.dbaccess.client.FESADeviceService;

/**
 * What a caller of the library does. Arguments: DEV or PRO, then any device names to look up.
 */
public class Example {

	public static void main(String[] args) {
		// args[0] must be exactly DEV or PRO, or valueOf throws; with no arguments the index
		// itself throws.
		FESADeviceService service = FESADeviceService.getInstance(new DBEnvironment(DBENV.valueOf(args[0])));
		System.out.println("Known devices: " + service.getKnownDevices());
		for (String line : service.getAll())
			System.out.println(line);
		// Starts at 1 because args[0] holds the environment.
		for (int i = 1; i < args.length; i++)
			System.out.println(args[i] + ": timing domain " + service.getFesaDeviceTimingdomain(args[i])
					+ ", accelerator " + service.getFesaDeviceAccelerator(args[i])
					+ ", zone " + service.getFesaDeviceAcceleratorZone(args[i]));
	}
}
