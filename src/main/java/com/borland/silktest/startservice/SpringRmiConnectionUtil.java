package com.borland.silktest.startservice;

import com.norberen.silktest.infoservice.client.InfoServiceClient;

import java.io.IOException;
import java.text.MessageFormat;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * 
 * Provides a getter for the Remote Proxy object of an RMI service. The port of
 * the service is queried from the info service whenever the service is not
 * known to be alive.
 * 
 */
public abstract class SpringRmiConnectionUtil<T extends IAlive> {

    private RmiProxyFactoryBean mFactory;
    private Class mRmiInterface;
    private String mRmiServiceName;
    protected String mRmiServiceHost;
    /**
     * Starts as INVALID_PORT; any value of 0 or below forces a lookup on the next use.
     */
    protected int mRmiServicePort;
    private InfoServiceClient mInfoServiceClient;
    private String mInterfaceIdentifier;

    public SpringRmiConnectionUtil(Class<T> rmiInterface, String rmiServiceName, String identifier) {
        // Defaults to localhost and the default info service client.
        this("localhost", rmiInterface, rmiServiceName, InfoServiceClient.getDefault(), identifier);
    }

    public SpringRmiConnectionUtil(String rmiServiceHost, Class<T> rmiInterface, String rmiServiceName, InfoServiceClient infoService,
            String identifier) {
        mRmiServiceHost = rmiServiceHost;
        mRmiInterface = rmiInterface;
        mRmiServiceName = rmiServiceName;
        mRmiServicePort = InfoServiceClient.INVALID_PORT;
        mInfoServiceClient = infoService;
        mInterfaceIdentifier = identifier;

        // Until a port is found the factory has no URL, and retreiveRmiServicePort treats a null
        // proxy as not alive.
        createAgentProxySkeleton();
    }

    private void retreiveRmiServicePort() {
        // The short-circuit order matters: with no valid port the proxy is never probed. Otherwise
        // a failed remote isAlive returns false instead of throwing (see invoke), which triggers a
        // new lookup, e.g. after the service restarts on another port.
        if (mRmiServicePort <= 0 || (mFactory.getObject() == null || !((IAlive)mFactory.getObject()).isAlive())) {
            mRmiServicePort = queryPortFromInfoService(mInterfaceIdentifier);
            // A result of 0 or below leaves the factory URL unchanged.
            if (mRmiServicePort > 0) {
                mFactory.setServiceUrl(getRmiUrl(mRmiServiceHost, mRmiServicePort, mRmiServiceName));
                // Records the host for the current thread so ThreadLocalRMISocketFactory connects
                // there instead of to the host named in the remote stub.
                ThreadLocalRMISocketFactory.setHostName(mRmiServiceHost);
                // Rebuilds the proxy for the new URL; because lookupStubOnStartup is false, no
                // registry lookup happens at this point.
                mFactory.afterPropertiesSet();
            }
        }
    }

    private String getRmiUrl(String rmiServiceHost, int rmiServicePort, String rmiServiceName) {
        // The port is passed as a string so that MessageFormat does not group its digits, e.g.
        // 1099 stays "1099" rather than "1,099".
        return MessageFormat.format("rmi://{0}:{1}/{2}", rmiServiceHost, String.valueOf(rmiServicePort), rmiServiceName);
    }


    public boolean isAlive() {
        retreiveRmiServicePort();
        // No usable port was found, so the service is reported dead without being contacted.
        if (mRmiServicePort == InfoServiceClient.INVALID_PORT) {
            return false;
        }
        return mFactory.getObject() != null && ((IAlive) mFactory.getObject()).isAlive();
    }

    private int queryPortFromInfoService(String interfaceName) {
        try {
            return getInfoServiceClient().getPort(interfaceName);
        } catch (IOException exp) {
            // DefaultSpringRmiConnectionUtil throws here; only a hook that returns reaches the
            // INVALID_PORT result.
            handleException(exp);
            assert false;
            return InfoServiceClient.INVALID_PORT;
        }
    }

    private InfoServiceClient getInfoServiceClient() {
        return mInfoServiceClient;
    }

    public int getRmiServicePort() {
        return mRmiServicePort;
    }

    protected abstract void handleException(Exception exp);

    public T getRemoteObject() {
        // Returns null when the service is not alive; each call may trigger a port lookup.
        return isAlive() ? (T) mFactory.getObject() : null;
    }

    protected RmiProxyFactoryBean getProxyFactory() {
        return mFactory;
    }

    protected void createAgentProxySkeleton() {
        mFactory = new RmiProxyFactoryBean() {
            /**
             * We return false instead of throwing an error, if the
             * IAlive.isAlive is invoked
             */
            @Override
            public Object invoke(MethodInvocation invocation) throws Throwable {
                try {
                    return super.invoke(invocation);
                } catch (RemoteAccessException e) {
                    // Only the liveness probe turns a remote failure into false, so polling
                    // survives a dead service. Every other failure goes to handleException and
                    // yields null if the hook returns.
                    if ("isAlive".equals(invocation.getMethod().getName())) {
                        return false;
                    } else {
                        handleException(e);
                        assert false;
                        return null;
                    }
                }
            }
        };
        mFactory.setServiceInterface(mRmiInterface);
        // Refreshing the stub on a connect failure lets a restarted service be reached again, and
        // the stub lookup is deferred until the first invocation.
        mFactory.setRefreshStubOnConnectFailure(true);
        mFactory.setLookupStubOnStartup(false);
    }

}
