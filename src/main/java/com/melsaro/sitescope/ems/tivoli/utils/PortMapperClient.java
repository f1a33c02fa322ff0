package com.melsaro.sitescope.ems.tivoli.utils;

import com.melsaro.sitescope.ems.tivoli.service.subscribers.TecServiceSubscriber;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Helper class to query the port mapping service on Tivoli servers
 */
public class PortMapperClient
{
    /**
     * Standard ONC RPC portmapper port.
     */
    private static final int portMapperPort_s_ = 111;


    /**
     * Gets the port number on the given Tivoli server that is used
     * for the TEC connection, by sending an RPC portmapper GETPORT request over UDP.
     *
     * @param server - Tivoli server IP
     * @throws SocketException if TEC is not registered in the portmapper service
     * @throws IOException on an invalid portmapper response or a communication failure
     */
    public static int getPort(InetAddress server) throws SocketException, IOException
    {

        // Sends one GETPORT request over UDP and waits up to 20 seconds for a single reply; there
        // is no retry, so a lost datagram surfaces as SocketTimeoutException.
        int port;
        DatagramSocket socket = null;

        //This is the byte representation of an rpc packet that asks for
          //the port over which we can talk tec
          byte [] data = new byte[]{
              0x0, 0x0, 0x30, 0x39, //rpc id
              0x0, 0x0, 0x0, 0x0, //message type: call
              0x0, 0x0, 0x0, 0x2, //rpc version
              0x0, 0x1, (byte)0x86, (byte)0xa0, //portmapper program
              0x0, 0x0, 0x0, 0x2, //portmapper version
              0x0, 0x0, 0x0, 0x3, //GETPORT procedure
              0x0, 0x0, 0x0, 0x0, //credentials and verifier
              0x0, 0x0, 0x0, 0x0,
              0x0, 0x0, 0x0, 0x0,
              0x0, 0x0, 0x0, 0x0,
              0x5, (byte)0xf6, 0x62, 0x21, // program number of the service
                                           // that we want to query (TEC)
              0x0, 0x0, 0x0, 0x1, // tec version 1
              0x0, 0x0, 0x0, 0x6 }; // protocol tcp

        try
        {
            //build the socket
            socket = new DatagramSocket();

            //send the packet
            DatagramPacket data_out = new DatagramPacket(data, data.length, server, portMapperPort_s_);
            socket.send(data_out);

            //wait for response up to 20 seconds
            byte[] data_return = new byte[48];
            // 48 bytes is more than enough for a GETPORT reply, which has the port as the word at
            // offset 24.
            DatagramPacket data_in = new DatagramPacket(data_return, data_return.length);
            socket.setSoTimeout(20*1000);
            socket.receive(data_in);

            //Once we have the data we must transform it into an integer.
            //The relevant statuses are in the first 24 bytes of response,
              //followed by the port number that is desired.
            data_return = data_in.getData();
            // Reply words read here are the accept status at offset 8 and the call status at
            // offset 20; a status of 0 means success.
            int accept_status = TecServiceSubscriber.bytesToInt(data_return, 8 );
            int call_status = TecServiceSubscriber.bytesToInt(data_return, 20 );

            //If the call was rejected then you have an invalid response and
              //therefore should fail.
            if(accept_status != 0 && call_status != 0)
            {
                // Thrown only when both statuses are non-zero.
                throw new IOException("Invalid portmaper response from host "+ server + ".");
            }

            //get the port number
            port = TecServiceSubscriber.bytesToInt(data_return, 24);

            //ensure the port number is valid.
            if (port <= 0)
            {
                // The portmapper answers with port 0 when the requested program is not registered.
                throw new SocketException("TEC is not registered in portmaper service on host "+server);
            }
        }
        finally
        {
            //cleanup
            if (null != socket) {
                // Close failures are ignored, so they never hide an exception already raised in
                // the try block.
                try {
                    socket.close();
                }
                catch (Throwable t) {
                    //ignore
                }
            }
        }

        //a greater than zero port then represents an active port number
        //   that we can use to talk tec over.
        return port;
    }
}
