import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends Thread
{
	public boolean sent;
	public boolean succeeded;
	private String message;
	private String number;

	public SmsSender(String title, String message, String number)
	{
		new String();
		this.succeeded = true;
		this.message = message;
		this.number = number;
		this.sent = false;
		this.succeeded = true;
	}

	public final void run()
	{
		// This runs on its own thread, and callers poll sent and succeeded.
		String address = "sms://" + this.number;
		MessageConnection connection = null;
		this.succeeded = true;

		try
		{
			connection = (MessageConnection)Connector.open(address);
			TextMessage textMessage = (TextMessage)connection.newMessage("text");
			textMessage.setAddress(address);
			textMessage.setPayloadText(this.message);
			connection.send(textMessage);
		}
		catch(Throwable e)
		{
			System.out.println("Send caught: ");
			e.printStackTrace();
			e.toString();
			this.succeeded = false;
		}

		if(connection != null)
		{
			try
			{
				// sent is set only when the send went through, and before close, so a failing
				// close does not undo it.
				if(this.succeeded)
				{
					this.sent = true;
				}

				connection.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

	}
}
