package vue.exam.driver.init;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Provides the local port number of the delivery's services (such as the messaging service of external
 * items): the configured one, or a free port picked once when none is configured.
 *
 */
public class PortNumberProvider {

	private int portNumber;

	/**
	 * @param portNumber the port number; negative to pick a free port
	 */
	public PortNumberProvider(int portNumber) {
		if (portNumber > 65535) {
			throw new IllegalArgumentException("Not a port number: " + portNumber);
		}
		this.portNumber = portNumber;
	}

	/**
	 * Returns the port number, picking a free port on first use if none was configured.
	 *
	 * @return the port number
	 */
	public synchronized int getPortNumber() {
		if (this.portNumber < 0) {
			try (ServerSocket socket = new ServerSocket(0)) {
				this.portNumber = socket.getLocalPort();
			} catch (IOException e) {
				throw new IllegalStateException("No free port", e);
			}
		}
		return this.portNumber;
	}
}
