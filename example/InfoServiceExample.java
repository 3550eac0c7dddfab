import com.norberen.silktest.infoservice.client.HttpsEnabledCommandLineArgument;
import com.norberen.silktest.infoservice.client.InfoServiceClient;
import com.norberen.silktest.infoservice.client.InfoServicePortCommandLineArgument;

/**
 * Registers two interfaces at the info service, looks both up, unregisters one and looks it up
 * again. The info service is chosen through the library's own switches, e.g.
 * -infoservice.https.enabled=false -infoServicePort=22901
 */
public class InfoServiceExample {
	public static void main(String[] args) throws Exception {
		HttpsEnabledCommandLineArgument.process(args);
		InfoServicePortCommandLineArgument.process(args);
		InfoServiceClient infoService = InfoServiceClient.getDefault();
		System.out.println("info service: " + infoService.getUri());

		infoService.registerInterface(InfoServiceClient.RMI_INTERFACE_AGENT, 4711);
		infoService.registerInterface(InfoServiceClient.INTERFACE_XPMODULE, 4712);
		System.out.println(InfoServiceClient.RMI_INTERFACE_AGENT + ": " + infoService.getPort(InfoServiceClient.RMI_INTERFACE_AGENT));
		System.out.println(InfoServiceClient.INTERFACE_XPMODULE + ": " + infoService.getPort(InfoServiceClient.INTERFACE_XPMODULE));

		infoService.unregisterInterface(InfoServiceClient.RMI_INTERFACE_AGENT);
		System.out.println(InfoServiceClient.RMI_INTERFACE_AGENT + " after unregistering: " + infoService.getPort(InfoServiceClient.RMI_INTERFACE_AGENT));
	}
}
