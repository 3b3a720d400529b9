// Stand-in for the remote Bluetooth device: joins the app's RFCOMM socket to ObdAdapter.
package obd.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for the remote Bluetooth device: each RFCOMM socket to the car file's adapter address
 * is joined to a simulated OBD adapter (ObdAdapter) of its own; a socket made while Bluetooth is
 * off, or to any other address, fails to connect. Registered for every Robolectric run in
 * robolectric.properties.
 */
@Implements(BluetoothDevice.class)
public class ShadowObdDevice extends ShadowBluetoothDevice {
	@RealObject
	private BluetoothDevice device;

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class); // one of its own each call
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		ObdAdapter adapter = new ObdAdapter(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), socket::isConnected);
		// The uuid is ignored and Bluetooth state is read when the socket is made, whereas on a
		// device the uuid selects the remote service and a failure shows at connect().
		if (BluetoothAdapter.getDefaultAdapter().isEnabled() && device.getAddress().equalsIgnoreCase(adapter.settings.get("address"))) {
			adapter.start();
		} else {
			socket.close(); // Bluetooth is off, or nothing answers at that address: connect() fails
		}
		return socket;
	}
}
